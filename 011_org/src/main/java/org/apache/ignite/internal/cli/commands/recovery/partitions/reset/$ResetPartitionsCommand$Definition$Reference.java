package org.apache.ignite.internal.cli.commands.recovery.partitions.reset;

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

/**
 * Bean definition reference.
 */
@Generated(service = "io.micronaut.inject.BeanDefinitionReference")
public final class $ResetPartitionsCommand$Definition$Reference extends AbstractInitializableBeanDefinitionReference {
  public static final AnnotationMetadata $ANNOTATION_METADATA;

  static {
    DefaultAnnotationMetadata.registerAnnotationDefaults(
        $micronaut_load_class_value_0(),
        (Map) AnnotationUtil.mapOf(
            "abbreviateSynopsis",
            Boolean.valueOf(false),
        "addMethodSubcommands",
        Boolean.valueOf(true),
        "aliases",
        ArrayUtils.EMPTY_OBJECT_ARRAY,
        "commandListHeading",
        "Commands:%n",
        "customSynopsis",
        ArrayUtils.EMPTY_OBJECT_ARRAY,
        "defaultValueProvider",
        $micronaut_load_class_value_1(),
        "description",
        ArrayUtils.EMPTY_OBJECT_ARRAY,
        "exitCodeList",
        ArrayUtils.EMPTY_OBJECT_ARRAY,
        "exitCodeOnExecutionException",
        Integer.valueOf(1),
        "exitCodeOnInvalidInput",
        Integer.valueOf(2),
        "exitCodeOnSuccess",
        Integer.valueOf(0),
        "exitCodeOnUsageHelp",
        Integer.valueOf(0),
        "exitCodeOnVersionHelp",
        Integer.valueOf(0),
        "footer",
        ArrayUtils.EMPTY_OBJECT_ARRAY,
        "header",
        ArrayUtils.EMPTY_OBJECT_ARRAY,
        "helpCommand",
        Boolean.valueOf(false),
        "hidden",
        Boolean.valueOf(false),
        "mixinStandardHelpOptions",
        Boolean.valueOf(false),
        "modelTransformer",
        $micronaut_load_class_value_2(),
        "name",
        "<main class>",
        "preprocessor",
        $micronaut_load_class_value_3(),
        "requiredOptionMarker",
        Character.valueOf(' '),
        "scope",
        "LOCAL",
        "separator",
        "=",
        "showAtFileInUsageHelp",
        Boolean.valueOf(false),
        "showDefaultValues",
        Boolean.valueOf(false),
        "showEndOfOptionsDelimiterInUsageHelp",
        Boolean.valueOf(false),
        "sortOptions",
        Boolean.valueOf(true),
        "sortSynopsis",
        Boolean.valueOf(true),
        "subcommands",
        ArrayUtils.EMPTY_OBJECT_ARRAY,
        "subcommandsRepeatable",
        Boolean.valueOf(false),
        "synopsisHeading",
        "Usage: ",
        "synopsisSubcommandLabel",
        "[COMMAND]",
        "usageHelpAutoWidth",
        Boolean.valueOf(false),
        "usageHelpWidth",
        Integer.valueOf(80),
        "version",
        ArrayUtils.EMPTY_OBJECT_ARRAY,
        "versionProvider",
        $micronaut_load_class_value_4()
    ));
    DefaultAnnotationMetadata.registerAnnotationType($micronaut_load_class_value_5());
    $ANNOTATION_METADATA = new io.micronaut.inject.annotation.DefaultAnnotationMetadata((Map) AnnotationUtil.mapOf(
        "picocli.CommandLine$Command", (Map) AnnotationUtil.mapOf(
            "description", new String[]{
                    "Resets partitions."}
            ,
            "name", "reset"
        )
    ),
        Collections.EMPTY_MAP,
        Collections.EMPTY_MAP,
        (Map) AnnotationUtil.mapOf(
            "picocli.CommandLine$Command", (Map) AnnotationUtil.mapOf(
                "description", new String[]{
                    "Resets partitions."}
                ,
                "name", "reset"
            )
        ),
        Collections.EMPTY_MAP,
        false,
        true
    );
  }

  static AnnotationClassValue $micronaut_load_class_value_0() {
      try {
        return new AnnotationClassValue<>(picocli.CommandLine.Command.class);
      } catch (Throwable e) {
        return new AnnotationClassValue<>("picocli.CommandLine$Command");
      }
  }

  static AnnotationClassValue $micronaut_load_class_value_1() {
      try {
        return new AnnotationClassValue<>("picocli.CommandLine$NoDefaultProvider");
      } catch (Throwable e) {
        return new AnnotationClassValue<>("picocli.CommandLine$NoDefaultProvider");
      }
  }

  static AnnotationClassValue $micronaut_load_class_value_2() {
      try {
        return new AnnotationClassValue<>("picocli.CommandLine$NoOpModelTransformer");
      } catch (Throwable e) {
        return new AnnotationClassValue<>("picocli.CommandLine$NoOpModelTransformer");
      }
  }

  static AnnotationClassValue $micronaut_load_class_value_3() {
      try {
        return new AnnotationClassValue<>("picocli.CommandLine$NoOpParameterPreprocessor");
      } catch (Throwable e) {
        return new AnnotationClassValue<>("picocli.CommandLine$NoOpParameterPreprocessor");
      }
  }

  static AnnotationClassValue $micronaut_load_class_value_4() {
      try {
        return new AnnotationClassValue<>("picocli.CommandLine$NoVersionProvider");
      } catch (Throwable e) {
        return new AnnotationClassValue<>("picocli.CommandLine$NoVersionProvider");
      }
  }

  static AnnotationClassValue $micronaut_load_class_value_5() {
      try {
        return new AnnotationClassValue<>(FunctionalInterface.class);
      } catch (Throwable e) {
        return new AnnotationClassValue<>("java.lang.FunctionalInterface");
      }
  }

  /**
   * Constructor.
   */
  public $ResetPartitionsCommand$Definition$Reference() {
    super("org.apache.ignite.internal.cli.commands.recovery.partitions.reset.ResetPartitionsCommand", "org.apache.ignite.internal.cli.commands.recovery.partitions.reset.$ResetPartitionsCommand$Definition", $ANNOTATION_METADATA, false, false, false, false, false, false, false, false);
  }

  @Override
  public BeanDefinition load() {
    return new $ResetPartitionsCommand$Definition();
  }

  @Override
  public Class getBeanDefinitionType() {
    return $ResetPartitionsCommand$Definition.class;
  }

  @Override
  public Class getBeanType() {
    return ResetPartitionsCommand.class;
  }
}
