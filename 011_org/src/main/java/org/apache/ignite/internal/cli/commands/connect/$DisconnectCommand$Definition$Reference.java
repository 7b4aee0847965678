package org.apache.ignite.internal.cli.commands.connect;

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

/**
 * Compile-time metadata for bean {@link DisconnectCommand}.
 */
@Generated(
    service = "io.micronaut.inject.BeanDefinitionReference"
)
public final class $DisconnectCommand$Definition$Reference extends AbstractInitializableBeanDefinitionReference {
  public static final AnnotationMetadata $ANNOTATION_METADATA;

  static {
    DefaultAnnotationMetadata.registerAnnotationDefaults(
        $micronaut_load_class_value_0(),
        AnnotationUtil.mapOf(
            "abbreviateSynopsis", false, 
            "addMethodSubcommands", true, 
            "aliases", ArrayUtils.EMPTY_OBJECT_ARRAY, 
            "commandListHeading", "Commands:%n", 
            "customSynopsis", ArrayUtils.EMPTY_OBJECT_ARRAY, 
            "defaultValueProvider", $micronaut_load_class_value_1(), 
            "description", ArrayUtils.EMPTY_OBJECT_ARRAY, 
            "exitCodeList", ArrayUtils.EMPTY_OBJECT_ARRAY, 
            "exitCodeOnExecutionException", 1, 
            "exitCodeOnInvalidInput", 2, 
            "exitCodeOnSuccess", 0, 
            "exitCodeOnUsageHelp", 0, 
            "exitCodeOnVersionHelp", 0, 
            "footer", ArrayUtils.EMPTY_OBJECT_ARRAY, 
            "header", ArrayUtils.EMPTY_OBJECT_ARRAY, 
            "helpCommand", false, 
            "hidden", false, 
            "mixinStandardHelpOptions", false, 
            "modelTransformer", $micronaut_load_class_value_2(), 
            "name", "<main class>", 
            "preprocessor", $micronaut_load_class_value_3(), 
            "requiredOptionMarker", ' ', 
            "scope", "LOCAL", 
            "separator", "=", 
            "showAtFileInUsageHelp", false, 
            "showDefaultValues", false, 
            "showEndOfOptionsDelimiterInUsageHelp", false, 
            "sortOptions", true, 
            "sortSynopsis", true, 
            "subcommands", ArrayUtils.EMPTY_OBJECT_ARRAY, 
            "subcommandsRepeatable", false, 
            "synopsisHeading", "Usage: ", 
            "synopsisSubcommandLabel", "[COMMAND]", 
            "usageHelpAutoWidth", false, 
            "usageHelpWidth", 80, 
            "version", ArrayUtils.EMPTY_OBJECT_ARRAY, 
            "versionProvider", $micronaut_load_class_value_4()));
    DefaultAnnotationMetadata.registerAnnotationType($micronaut_load_class_value_5());
    $ANNOTATION_METADATA = new DefaultAnnotationMetadata(
        (Map) AnnotationUtil.mapOf(
        
        "picocli.CommandLine$Command", 
        AnnotationUtil.mapOf(
            "description", new String[]{"Disconnects from Ignite 3 node"},
            "name", "disconnect"
        )
        ), 
        Collections.EMPTY_MAP, // Retention meta annotations
        Collections.EMPTY_MAP, // Repeatable meta annotations
        (Map) AnnotationUtil.mapOf(
        
        "picocli.CommandLine$Command", 
        AnnotationUtil.mapOf(
            "description", new String[]{"Disconnects from Ignite 3 node"},
            "name", "disconnect"
        )
        ), // Declared annotations
        Collections.EMPTY_MAP, // Type annotations
        false, // hasPropertyExpressions
        true // isEvaluated
        );
  }

  static AnnotationClassValue $micronaut_load_class_value_0() {
    try {
      return new AnnotationClassValue(CommandLine.Command.class);
    } catch (Throwable ex) {
      return new AnnotationClassValue("picocli.CommandLine$Command");
    }
  }

  static AnnotationClassValue $micronaut_load_class_value_1() {
    try {
      return new AnnotationClassValue("picocli.CommandLine$NoDefaultProvider");
    } catch (Throwable ex) {
      return new AnnotationClassValue("picocli.CommandLine$NoDefaultProvider");
    }
  }

  static AnnotationClassValue $micronaut_load_class_value_2() {
    try {
      return new AnnotationClassValue("picocli.CommandLine$NoOpModelTransformer");
    } catch (Throwable ex) {
      return new AnnotationClassValue("picocli.CommandLine$NoOpModelTransformer");
    }
  }

  static AnnotationClassValue $micronaut_load_class_value_3() {
    try {
      return new AnnotationClassValue("picocli.CommandLine$NoOpParameterPreprocessor");
    } catch (Throwable ex) {
      return new AnnotationClassValue("picocli.CommandLine$NoOpParameterPreprocessor");
    }
  }

  static AnnotationClassValue $micronaut_load_class_value_4() {
    try {
      return new AnnotationClassValue("picocli.CommandLine$NoVersionProvider");
    } catch (Throwable ex) {
      return new AnnotationClassValue("picocli.CommandLine$NoVersionProvider");
    }
  }

  static AnnotationClassValue $micronaut_load_class_value_5() {
    try {
      return new AnnotationClassValue(FunctionalInterface.class);
    } catch (Throwable ex) {
      return new AnnotationClassValue("java.lang.FunctionalInterface");
    }
  }

  /**
   * Default constructor.
   */
  public $DisconnectCommand$Definition$Reference() {
    super("org.apache.ignite.internal.cli.commands.connect.DisconnectCommand", "org.apache.ignite.internal.cli.commands.connect.$DisconnectCommand$Definition", $ANNOTATION_METADATA, false, false, false, false, false, false, false, false);
  }

  /**
   * Instantiates the bean definition.
   */
  @Override
  public BeanDefinition load() {
    return new $DisconnectCommand$Definition();
  }

  @Override
  public Class getBeanDefinitionType() {
    return $DisconnectCommand$Definition.class;
  }

  @Override
  public Class getBeanType() {
    return DisconnectCommand.class;
  }
}
