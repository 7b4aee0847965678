package org.apache.ignite.internal.cli.commands.cluster.topology;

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
public final class $PhysicalTopologyCommand$Definition$Reference extends AbstractInitializableBeanDefinitionReference {
  public static final AnnotationMetadata $ANNOTATION_METADATA;

  public $PhysicalTopologyCommand$Definition$Reference() {
    super("org.apache.ignite.internal.cli.commands.cluster.topology.PhysicalTopologyCommand", "org.apache.ignite.internal.cli.commands.cluster.topology.$PhysicalTopologyCommand$Definition", $ANNOTATION_METADATA, false, false,false,false,false,false,false,false);
  }

  @Override
  public BeanDefinition load() {
    return new $PhysicalTopologyCommand$Definition();
  }

  @Override
  public Class getBeanDefinitionType() {
    return $PhysicalTopologyCommand$Definition.class;
  }

  @Override
  public Class getBeanType() {
    return PhysicalTopologyCommand.class;
  }

  static {
    DefaultAnnotationMetadata.registerAnnotationDefaults(loadClassValue0(),(Map) AnnotationUtil.mapOf("abbreviateSynopsis",Boolean.valueOf(false),"addMethodSubcommands",Boolean.valueOf(true),"aliases",ArrayUtils.EMPTY_OBJECT_ARRAY,"commandListHeading","Commands:%n","customSynopsis",ArrayUtils.EMPTY_OBJECT_ARRAY,"defaultValueProvider",loadClassValue1(),"description",ArrayUtils.EMPTY_OBJECT_ARRAY,"exitCodeList",ArrayUtils.EMPTY_OBJECT_ARRAY,"exitCodeOnExecutionException",Integer.valueOf(1),"exitCodeOnInvalidInput",Integer.valueOf(2),"exitCodeOnSuccess",Integer.valueOf(0),"exitCodeOnUsageHelp",Integer.valueOf(0),"exitCodeOnVersionHelp",Integer.valueOf(0),"footer",ArrayUtils.EMPTY_OBJECT_ARRAY,"header",ArrayUtils.EMPTY_OBJECT_ARRAY,"helpCommand",Boolean.valueOf(false),"hidden",Boolean.valueOf(false),"mixinStandardHelpOptions",Boolean.valueOf(false),"modelTransformer",loadClassValue2(),"name","<main class>","preprocessor",loadClassValue3(),"requiredOptionMarker",Character.valueOf(' '),"scope","LOCAL","separator","=","showAtFileInUsageHelp",Boolean.valueOf(false),"showDefaultValues",Boolean.valueOf(false),"showEndOfOptionsDelimiterInUsageHelp",Boolean.valueOf(false),"sortOptions",Boolean.valueOf(true),"sortSynopsis",Boolean.valueOf(true),"subcommands",ArrayUtils.EMPTY_OBJECT_ARRAY,"subcommandsRepeatable",Boolean.valueOf(false),"synopsisHeading","Usage: ","synopsisSubcommandLabel","[COMMAND]","usageHelpAutoWidth",Boolean.valueOf(false),"usageHelpWidth",Integer.valueOf(80),"version",ArrayUtils.EMPTY_OBJECT_ARRAY,"versionProvider",loadClassValue4()));
    DefaultAnnotationMetadata.registerAnnotationType(loadClassValue5());
    $ANNOTATION_METADATA = new DefaultAnnotationMetadata(
            (Map) AnnotationUtil.mapOf("picocli.CommandLine$Command", (Map) AnnotationUtil.mapOf("name","physical")),
            Collections.EMPTY_MAP,
            Collections.EMPTY_MAP,
            (Map) AnnotationUtil.mapOf("picocli.CommandLine$Command", (Map) AnnotationUtil.mapOf("name","physical")),
            Collections.EMPTY_MAP, false, true
    );
  }

  static AnnotationClassValue loadClassValue0() {
    try {
      return new AnnotationClassValue(CommandLine.Command.class);
    } catch(Throwable ignored) {
      return new AnnotationClassValue("picocli.CommandLine$Command");
    }
  }

  static AnnotationClassValue loadClassValue1() {
    try {
      return new AnnotationClassValue("picocli.CommandLine$NoDefaultProvider");
    } catch(Throwable ignored) {
      return new AnnotationClassValue("picocli.CommandLine$NoDefaultProvider");
    }
  }

  static AnnotationClassValue loadClassValue2() {
    try {
      return new AnnotationClassValue("picocli.CommandLine$NoOpModelTransformer");
    } catch(Throwable ignored) {
      return new AnnotationClassValue("picocli.CommandLine$NoOpModelTransformer");
    }
  }

  static AnnotationClassValue loadClassValue3() {
    try {
      return new AnnotationClassValue("picocli.CommandLine$NoOpParameterPreprocessor");
    } catch(Throwable ignored) {
      return new AnnotationClassValue("picocli.CommandLine$NoOpParameterPreprocessor");
    }
  }

  static AnnotationClassValue loadClassValue4() {
    try {
      return new AnnotationClassValue("picocli.CommandLine$NoVersionProvider");
    } catch(Throwable ignored) {
      return new AnnotationClassValue("picocli.CommandLine$NoVersionProvider");
    }
  }

  static AnnotationClassValue loadClassValue5() {
    try {
      return new AnnotationClassValue(FunctionalInterface.class);
    } catch(Throwable ignored) {
      return new AnnotationClassValue("java.lang.FunctionalInterface");
    }
  }
}
