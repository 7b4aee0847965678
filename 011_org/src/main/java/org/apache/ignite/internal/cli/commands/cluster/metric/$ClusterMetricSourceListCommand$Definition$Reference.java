package org.apache.ignite.internal.cli.commands.cluster.metric;

import io.micronaut.context.AbstractInitializableBeanDefinitionReference;
import io.micronaut.core.annotation.AnnotationClassValue;
import io.micronaut.core.annotation.AnnotationMetadata;
import io.micronaut.core.annotation.AnnotationUtil;
import io.micronaut.core.annotation.Generated;
import io.micronaut.core.util.ArrayUtils;
import io.micronaut.inject.BeanDefinition;
import io.micronaut.inject.annotation.DefaultAnnotationMetadata;

import java.util.Collections;
import java.util.Map;

import picocli.CommandLine;

@Generated(service = "io.micronaut.inject.BeanDefinitionReference")
public final class $ClusterMetricSourceListCommand$Definition$Reference
    extends AbstractInitializableBeanDefinitionReference {
  public static final AnnotationMetadata $ANNOTATION_METADATA;

  static {
    final Object[] emptyArray;
    emptyArray = ArrayUtils.EMPTY_OBJECT_ARRAY;
    final Map commandDefaults;
    commandDefaults = (Map) AnnotationUtil.mapOf(
        "abbreviateSynopsis",
        false,
        "addMethodSubcommands",
        true,
        "aliases",
        emptyArray,
        "commandListHeading",
        "Commands:%n",
        "customSynopsis",
        emptyArray,
        "defaultValueProvider",
        defaultValueProviderClassValue(),
        "description",
        emptyArray,
        "exitCodeList",
        emptyArray,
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
        emptyArray,
        "header",
        emptyArray,
        "helpCommand",
        false,
        "hidden",
        false,
        "mixinStandardHelpOptions",
        false,
        "modelTransformer",
        modelTransformerClassValue(),
        "name",
        "<main class>",
        "preprocessor",
        preprocessorClassValue(),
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
        emptyArray,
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
        emptyArray,
        "versionProvider",
        versionProviderClassValue());
    DefaultAnnotationMetadata.registerAnnotationDefaults(commandClassValue(), commandDefaults);
    DefaultAnnotationMetadata.registerAnnotationType(functionalInterfaceClassValue());
    final Map commandValues;
    commandValues = (Map) AnnotationUtil.mapOf("description", new String[] {"Lists cluster metric sources"}, "name", "list");
    final Map commandAnnotations;
    commandAnnotations = (Map) AnnotationUtil.mapOf("picocli.CommandLine$Command", commandValues);
    $ANNOTATION_METADATA = new DefaultAnnotationMetadata(commandAnnotations, Collections.EMPTY_MAP, Collections.EMPTY_MAP, commandAnnotations, Collections.EMPTY_MAP, false, true);
  }

  static AnnotationClassValue commandClassValue() {
    try {
         return new AnnotationClassValue(CommandLine.Command.class);
    } catch(Throwable e) {
         return new AnnotationClassValue("picocli.CommandLine$Command");
    }
  }

  static AnnotationClassValue defaultValueProviderClassValue() {
    try {
         return new AnnotationClassValue("picocli.CommandLine$NoDefaultProvider");
    } catch(Throwable e) {
         return new AnnotationClassValue("picocli.CommandLine$NoDefaultProvider");
    }
  }

  static AnnotationClassValue modelTransformerClassValue() {
    try {
         return new AnnotationClassValue("picocli.CommandLine$NoOpModelTransformer");
    } catch(Throwable e) {
         return new AnnotationClassValue("picocli.CommandLine$NoOpModelTransformer");
    }
  }

  static AnnotationClassValue preprocessorClassValue() {
    try {
         return new AnnotationClassValue("picocli.CommandLine$NoOpParameterPreprocessor");
    } catch(Throwable e) {
         return new AnnotationClassValue("picocli.CommandLine$NoOpParameterPreprocessor");
    }
  }

  static AnnotationClassValue versionProviderClassValue() {
    try {
         return new AnnotationClassValue("picocli.CommandLine$NoVersionProvider");
    } catch(Throwable e) {
         return new AnnotationClassValue("picocli.CommandLine$NoVersionProvider");
    }
  }

  static AnnotationClassValue functionalInterfaceClassValue() {
    try {
         return new AnnotationClassValue(FunctionalInterface.class);
    } catch(Throwable e) {
         return new AnnotationClassValue("java.lang.FunctionalInterface");
    }
  }

  public $ClusterMetricSourceListCommand$Definition$Reference() {
    super("org.apache.ignite.internal.cli.commands.cluster.metric.ClusterMetricSourceListCommand", "org.apache.ignite.internal.cli.commands.cluster.metric.$ClusterMetricSourceListCommand$Definition", $ANNOTATION_METADATA, false, false, false, false, false, false, false, false);
  }

  @Override
  public BeanDefinition load() {
    return new $ClusterMetricSourceListCommand$Definition();
  }

  @Override
  public Class getBeanDefinitionType() {
    return $ClusterMetricSourceListCommand$Definition.class;
  }

  @Override
  public Class getBeanType() {
    return ClusterMetricSourceListCommand.class;
  }
}
