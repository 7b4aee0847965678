package org.apache.ignite.internal.cli.commands.cliconfig.profile;

import io.micronaut.context.AbstractInitializableBeanDefinitionReference;
import io.micronaut.core.annotation.AnnotationClassValue;
import io.micronaut.core.annotation.AnnotationMetadata;
import io.micronaut.core.annotation.AnnotationUtil;
import io.micronaut.core.annotation.Generated;
import io.micronaut.core.util.ArrayUtils;
import io.micronaut.inject.BeanDefinition;
import io.micronaut.inject.annotation.DefaultAnnotationMetadata;

import java.util.Map;
import java.util.Collections;

import picocli.CommandLine;

@Generated(
   service = "io.micronaut.inject.BeanDefinitionReference"
)
public final class $CliConfigProfileCreateCommand$Definition$Reference extends AbstractInitializableBeanDefinitionReference {
   public static final AnnotationMetadata $ANNOTATION_METADATA;

   public $CliConfigProfileCreateCommand$Definition$Reference() {
      super("org.apache.ignite.internal.cli.commands.cliconfig.profile.CliConfigProfileCreateCommand", "org.apache.ignite.internal.cli.commands.cliconfig.profile.$CliConfigProfileCreateCommand$Definition", $ANNOTATION_METADATA, false, false, false, false, false, false, false, false);
   }

   public BeanDefinition load() {
      return new $CliConfigProfileCreateCommand$Definition();
   }

   public Class getBeanDefinitionType() {
      return $CliConfigProfileCreateCommand$Definition.class;
   }

   public Class getBeanType() {
      return CliConfigProfileCreateCommand.class;
   }

   static AnnotationClassValue loadCommandClassValue() {
      try {
         return new AnnotationClassValue(CommandLine.Command.class);
      } catch (Throwable e) {
         return new AnnotationClassValue("picocli.CommandLine$Command");
      }
   }

   static AnnotationClassValue loadDefaultProviderClassValue() {
      try {
         return new AnnotationClassValue("picocli.CommandLine$NoDefaultProvider");
      } catch (Throwable e) {
         return new AnnotationClassValue("picocli.CommandLine$NoDefaultProvider");
      }
   }

   static AnnotationClassValue loadModelTransformerClassValue() {
      try {
         return new AnnotationClassValue("picocli.CommandLine$NoOpModelTransformer");
      } catch (Throwable e) {
         return new AnnotationClassValue("picocli.CommandLine$NoOpModelTransformer");
      }
   }

   static AnnotationClassValue loadPreprocessorClassValue() {
      try {
         return new AnnotationClassValue("picocli.CommandLine$NoOpParameterPreprocessor");
      } catch (Throwable e) {
         return new AnnotationClassValue("picocli.CommandLine$NoOpParameterPreprocessor");
      }
   }

   static AnnotationClassValue loadVersionProviderClassValue() {
      try {
         return new AnnotationClassValue("picocli.CommandLine$NoVersionProvider");
      } catch (Throwable e) {
         return new AnnotationClassValue("picocli.CommandLine$NoVersionProvider");
      }
   }

   static AnnotationClassValue loadFunctionalInterfaceClassValue() {
      try {
         return new AnnotationClassValue(FunctionalInterface.class);
      } catch (Throwable e) {
         return new AnnotationClassValue("java.lang.FunctionalInterface");
      }
   }

   static {
      DefaultAnnotationMetadata.registerAnnotationDefaults(
         loadCommandClassValue(),
         AnnotationUtil.mapOf(new Object[]{
            "abbreviateSynopsis",
            false,
            "addMethodSubcommands",
            true,
            "aliases",
            ArrayUtils.EMPTY_OBJECT_ARRAY,
            "commandListHeading",
            "Commands:%n",
            "customSynopsis",
            ArrayUtils.EMPTY_OBJECT_ARRAY,
            "defaultValueProvider",
            loadDefaultProviderClassValue(),
            "description",
            ArrayUtils.EMPTY_OBJECT_ARRAY,
            "exitCodeList",
            ArrayUtils.EMPTY_OBJECT_ARRAY,
            "exitCodeOnExecutionException",
            1,
            "exitCodeOnInvalidInput",
            2,
            "exitCodeOnSuccess",
            0,
            "exitCodeOnUsageHelp",
            0,
            "exitCodeOnVersionHelp",
            0,
            "footer",
            ArrayUtils.EMPTY_OBJECT_ARRAY,
            "header",
            ArrayUtils.EMPTY_OBJECT_ARRAY,
            "helpCommand",
            false,
            "hidden",
            false,
            "mixinStandardHelpOptions",
            false,
            "modelTransformer",
            loadModelTransformerClassValue(),
            "name",
            "<main class>",
            "preprocessor",
            loadPreprocessorClassValue(),
            "requiredOptionMarker",
            ' ',
            "scope",
            "LOCAL",
            "separator",
            "=",
            "showAtFileInUsageHelp",
            false,
            "showDefaultValues",
            false,
            "showEndOfOptionsDelimiterInUsageHelp",
            false,
            "sortOptions",
            true,
            "sortSynopsis",
            true,
            "subcommands",
            ArrayUtils.EMPTY_OBJECT_ARRAY,
            "subcommandsRepeatable",
            false,
            "synopsisHeading",
            "Usage: ",
            "synopsisSubcommandLabel",
            "[COMMAND]",
            "usageHelpAutoWidth",
            false,
            "usageHelpWidth",
            80,
            "version",
            ArrayUtils.EMPTY_OBJECT_ARRAY,
            "versionProvider",
            loadVersionProviderClassValue()
         })
      );
      DefaultAnnotationMetadata.registerAnnotationType(loadFunctionalInterfaceClassValue());
      $ANNOTATION_METADATA = new DefaultAnnotationMetadata(
         (Map) AnnotationUtil.mapOf(
            "picocli.CommandLine$Command",
            AnnotationUtil.mapOf(
               "description",
               new String[]{"Creates profile"},
               "name",
               "create"
            )
         ),
         Collections.EMPTY_MAP,
         Collections.EMPTY_MAP,
         (Map) AnnotationUtil.mapOf(
            "picocli.CommandLine$Command",
            AnnotationUtil.mapOf(
               "description",
               new String[]{"Creates profile"},
               "name",
               "create"
            )
         ),
         Collections.EMPTY_MAP,
         false,
         true
      );
   }
}
