package org.apache.ignite.internal.cli.commands.node.metric;

import java.util.Map;

import io.micronaut.context.AbstractInitializableBeanDefinitionReference;
import io.micronaut.core.annotation.AnnotationClassValue;
import io.micronaut.core.annotation.AnnotationMetadata;
import io.micronaut.core.annotation.AnnotationUtil;
import io.micronaut.core.annotation.Generated;
import io.micronaut.core.util.ArrayUtils;
import io.micronaut.inject.BeanDefinition;
import io.micronaut.inject.annotation.DefaultAnnotationMetadata;

import java.util.Collections;

import picocli.CommandLine;

@Generated(
   service = "io.micronaut.inject.BeanDefinitionReference"
)
public final class $NodeMetricSourceEnableCommand$Definition$Reference extends AbstractInitializableBeanDefinitionReference {
   public static final AnnotationMetadata $ANNOTATION_METADATA;

   // Falls back to the class name when the annotation class cannot be loaded.
   static AnnotationClassValue loadClassValue0() {
      try {
         return new AnnotationClassValue(CommandLine.Command.class);
      } catch (Throwable e) {
         return new AnnotationClassValue("picocli.CommandLine$Command");
      }
   }

   static AnnotationClassValue loadClassValue1() {
      try {
         return new AnnotationClassValue("picocli.CommandLine$NoDefaultProvider");
      } catch (Throwable e) {
         return new AnnotationClassValue("picocli.CommandLine$NoDefaultProvider");
      }
   }

   static AnnotationClassValue loadClassValue2() {
      try {
         return new AnnotationClassValue("picocli.CommandLine$NoOpModelTransformer");
      } catch (Throwable e) {
         return new AnnotationClassValue("picocli.CommandLine$NoOpModelTransformer");
      }
   }

   static AnnotationClassValue loadClassValue3() {
      try {
         return new AnnotationClassValue("picocli.CommandLine$NoOpParameterPreprocessor");
      } catch (Throwable e) {
         return new AnnotationClassValue("picocli.CommandLine$NoOpParameterPreprocessor");
      }
   }

   static AnnotationClassValue loadClassValue4() {
      try {
         return new AnnotationClassValue("picocli.CommandLine$NoVersionProvider");
      } catch (Throwable e) {
         return new AnnotationClassValue("picocli.CommandLine$NoVersionProvider");
      }
   }

   static AnnotationClassValue loadClassValue5() {
      try {
         return new AnnotationClassValue(FunctionalInterface.class);
      } catch (Throwable e) {
         return new AnnotationClassValue("java.lang.FunctionalInterface");
      }
   }

   public $NodeMetricSourceEnableCommand$Definition$Reference() {
      super("org.apache.ignite.internal.cli.commands.node.metric.NodeMetricSourceEnableCommand", "org.apache.ignite.internal.cli.commands.node.metric.$NodeMetricSourceEnableCommand$Definition", $ANNOTATION_METADATA, false, false, false, false, false, false, false, false);
   }

   public BeanDefinition load() {
      return new $NodeMetricSourceEnableCommand$Definition();
   }

   public Class getBeanDefinitionType() {
      return $NodeMetricSourceEnableCommand$Definition.class;
   }

   public Class getBeanType() {
      return NodeMetricSourceEnableCommand.class;
   }

   static {
      DefaultAnnotationMetadata.registerAnnotationDefaults(loadClassValue0(), (Map) AnnotationUtil.mapOf( "abbreviateSynopsis", false, "addMethodSubcommands", true, "aliases", ArrayUtils.EMPTY_OBJECT_ARRAY, "commandListHeading", "Commands:%n", "customSynopsis", ArrayUtils.EMPTY_OBJECT_ARRAY, "defaultValueProvider", loadClassValue1(), "description", ArrayUtils.EMPTY_OBJECT_ARRAY, "exitCodeList", ArrayUtils.EMPTY_OBJECT_ARRAY, "exitCodeOnExecutionException", 1, "exitCodeOnInvalidInput", 2, "exitCodeOnSuccess", 0, "exitCodeOnUsageHelp", 0, "exitCodeOnVersionHelp", 0, "footer", ArrayUtils.EMPTY_OBJECT_ARRAY, "header", ArrayUtils.EMPTY_OBJECT_ARRAY, "helpCommand", false, "hidden", false, "mixinStandardHelpOptions", false, "modelTransformer", loadClassValue2(), "name", "<main class>", "preprocessor", loadClassValue3(), "requiredOptionMarker", ' ', "scope", "LOCAL", "separator", "=", "showAtFileInUsageHelp", false, "showDefaultValues", false, "showEndOfOptionsDelimiterInUsageHelp", false, "sortOptions", true, "sortSynopsis", true, "subcommands", ArrayUtils.EMPTY_OBJECT_ARRAY, "subcommandsRepeatable", false, "synopsisHeading", "Usage: ", "synopsisSubcommandLabel", "[COMMAND]", "usageHelpAutoWidth", false, "usageHelpWidth", 80, "version", ArrayUtils.EMPTY_OBJECT_ARRAY, "versionProvider", loadClassValue4()));
      DefaultAnnotationMetadata.registerAnnotationType(loadClassValue5());
      $ANNOTATION_METADATA = new DefaultAnnotationMetadata((Map) AnnotationUtil.mapOf("picocli.CommandLine$Command", (Map) AnnotationUtil.mapOf("description", new String[]{"Enables node metric source"}, "name", "enable")), Collections.EMPTY_MAP, Collections.EMPTY_MAP, (Map) AnnotationUtil.mapOf("picocli.CommandLine$Command", (Map) AnnotationUtil.mapOf("description", new String[]{"Enables node metric source"}, "name", "enable")), Collections.EMPTY_MAP, false, true);
   }
}
