package org.apache.ignite.internal.cli.commands.distribution;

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
 * Compile-time metadata for bean {@link BalanceLeasesCommand}.
 */
@Generated(
    service = "io.micronaut.inject.BeanDefinitionReference"
)
public final class $BalanceLeasesCommand$Definition$Reference extends AbstractInitializableBeanDefinitionReference {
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
            "description", new String[]{"Balance leases across cluster nodes."},
            "name", "balance-leases"
        )
        ), 
        Collections.EMPTY_MAP, // Retention meta annotations
        Collections.EMPTY_MAP, // Repeatable meta annotations
        (Map) AnnotationUtil.mapOf(
        
        "picocli.CommandLine$Command", 
        AnnotationUtil.mapOf(
            "description", new String[]{"Balance leases across cluster nodes."},
            "name", "balance-leases"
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
  public $BalanceLeasesCommand$Definition$Reference() {
    super("org.apache.ignite.internal.cli.commands.distribution.BalanceLeasesCommand", "org.apache.ignite.internal.cli.commands.distribution.$BalanceLeasesCommand$Definition", $ANNOTATION_METADATA, false, false, false, false, false, false, false, false);
  }

  /**
   * Instantiates the bean definition.
   */
  @Override
  public BeanDefinition load() {
    return new $BalanceLeasesCommand$Definition();
  }

  @Override
  public Class getBeanDefinitionType() {
    return $BalanceLeasesCommand$Definition.class;
  }

  @Override
  public Class getBeanType() {
    return BalanceLeasesCommand.class;
  }
}
