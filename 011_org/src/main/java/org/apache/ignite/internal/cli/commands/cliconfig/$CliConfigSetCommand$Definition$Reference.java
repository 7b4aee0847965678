package org.apache.ignite.internal.cli.commands.cliconfig;

import java.util.Map;
import java.util.Collections;

/**
 * Bean definition reference for {@link CliConfigSetCommand}.
 */
@io.micronaut.core.annotation.Generated(service = "io.micronaut.inject.BeanDefinitionReference")
public final class $CliConfigSetCommand$Definition$Reference
    extends io.micronaut.context.AbstractInitializableBeanDefinitionReference {

  /**
   * Constructor.
   */
  public $CliConfigSetCommand$Definition$Reference(
  ) {
   super(
        "org.apache.ignite.internal.cli.commands.cliconfig.CliConfigSetCommand",
        "org.apache.ignite.internal.cli.commands.cliconfig.$CliConfigSetCommand$Definition",
    	$ANNOTATION_METADATA,
  	false,
  	  	false,
  	  	false,
  	  	false,
  	  	false,
  	  	false,
  	  	false,
  	  	false
    );
    }

  /**
   * The annotation metadata of the bean.
   */
  public static final io.micronaut.core.annotation.AnnotationMetadata $ANNOTATION_METADATA;
  static  {
    io.micronaut.inject.annotation.DefaultAnnotationMetadata.registerAnnotationDefaults(commandClassValue(), io.micronaut.core.annotation.AnnotationUtil.mapOf("abbreviateSynopsis", false, "addMethodSubcommands", true, "aliases", io.micronaut.core.util.ArrayUtils.EMPTY_OBJECT_ARRAY, "commandListHeading", "Commands:%n", "customSynopsis", io.micronaut.core.util.ArrayUtils.EMPTY_OBJECT_ARRAY, "defaultValueProvider", noDefaultProviderClassValue(), "description", io.micronaut.core.util.ArrayUtils.EMPTY_OBJECT_ARRAY, "exitCodeList", io.micronaut.core.util.ArrayUtils.EMPTY_OBJECT_ARRAY, "exitCodeOnExecutionException", 1, "exitCodeOnInvalidInput", 2, "exitCodeOnSuccess", 0, "exitCodeOnUsageHelp", 0, "exitCodeOnVersionHelp", 0, "footer", io.micronaut.core.util.ArrayUtils.EMPTY_OBJECT_ARRAY, "header", io.micronaut.core.util.ArrayUtils.EMPTY_OBJECT_ARRAY, "helpCommand", false, "hidden", false, "mixinStandardHelpOptions", false, "modelTransformer", noOpModelTransformerClassValue(), "name", "<main class>", "preprocessor", noOpParameterPreprocessorClassValue(), "requiredOptionMarker", ' ', "scope", "LOCAL", "separator", "=", "showAtFileInUsageHelp", false, "showDefaultValues", false, "showEndOfOptionsDelimiterInUsageHelp", false, "sortOptions", true, "sortSynopsis", true, "subcommands", io.micronaut.core.util.ArrayUtils.EMPTY_OBJECT_ARRAY, "subcommandsRepeatable", false, "synopsisHeading", "Usage: ", "synopsisSubcommandLabel", "[COMMAND]", "usageHelpAutoWidth", false, "usageHelpWidth", 80, "version", io.micronaut.core.util.ArrayUtils.EMPTY_OBJECT_ARRAY, "versionProvider", noVersionProviderClassValue()));
    io.micronaut.inject.annotation.DefaultAnnotationMetadata.registerAnnotationType(functionalInterfaceClassValue());
    $ANNOTATION_METADATA = new io.micronaut.inject.annotation.DefaultAnnotationMetadata(
      (Map) io.micronaut.core.annotation.AnnotationUtil.mapOf(
        "picocli.CommandLine$Command",
        io.micronaut.core.annotation.AnnotationUtil.mapOf("description", new String[] {"Sets configuration parameters"}, "name", "set")
      ),
      Collections.EMPTY_MAP,
      Collections.EMPTY_MAP,
      (Map) io.micronaut.core.annotation.AnnotationUtil.mapOf(
        "picocli.CommandLine$Command",
        io.micronaut.core.annotation.AnnotationUtil.mapOf("description", new String[] {"Sets configuration parameters"}, "name", "set")
      ),
      Collections.EMPTY_MAP,
      
      false,
      
      true
    );
    }

  static io.micronaut.core.annotation.AnnotationClassValue commandClassValue() {
    try {
        return new io.micronaut.core.annotation.AnnotationClassValue(picocli.CommandLine.Command.class);
    } catch (Throwable tt) {
       return new io.micronaut.core.annotation.AnnotationClassValue("picocli.CommandLine$Command"); 
    }
  }
  static io.micronaut.core.annotation.AnnotationClassValue noDefaultProviderClassValue() {
    try {
        return new io.micronaut.core.annotation.AnnotationClassValue("picocli.CommandLine$NoDefaultProvider");
    } catch (Throwable tt) {
       return new io.micronaut.core.annotation.AnnotationClassValue("picocli.CommandLine$NoDefaultProvider"); 
    }
  }
  static io.micronaut.core.annotation.AnnotationClassValue noOpModelTransformerClassValue() {
    try {
        return new io.micronaut.core.annotation.AnnotationClassValue("picocli.CommandLine$NoOpModelTransformer");
    } catch (Throwable tt) {
       return new io.micronaut.core.annotation.AnnotationClassValue("picocli.CommandLine$NoOpModelTransformer"); 
    }
  }
  static io.micronaut.core.annotation.AnnotationClassValue noOpParameterPreprocessorClassValue() {
    try {
        return new io.micronaut.core.annotation.AnnotationClassValue("picocli.CommandLine$NoOpParameterPreprocessor");
    } catch (Throwable tt) {
       return new io.micronaut.core.annotation.AnnotationClassValue("picocli.CommandLine$NoOpParameterPreprocessor"); 
    }
  }
  static io.micronaut.core.annotation.AnnotationClassValue noVersionProviderClassValue() {
    try {
        return new io.micronaut.core.annotation.AnnotationClassValue("picocli.CommandLine$NoVersionProvider");
    } catch (Throwable tt) {
       return new io.micronaut.core.annotation.AnnotationClassValue("picocli.CommandLine$NoVersionProvider"); 
    }
  }
  static io.micronaut.core.annotation.AnnotationClassValue functionalInterfaceClassValue() {
    try {
        return new io.micronaut.core.annotation.AnnotationClassValue(java.lang.FunctionalInterface.class);
    } catch (Throwable tt) {
       return new io.micronaut.core.annotation.AnnotationClassValue("java.lang.FunctionalInterface"); 
    }
  }

  
  /**
   * Loads the bean definition.
   * @return A new bean definition instance.
   */
  @Override
  public io.micronaut.inject.BeanDefinition load(
  ) {
    
    return  new $CliConfigSetCommand$Definition();
    
  }

  /**
   * @return The type of the bean definition.
   */
  @Override
  public Class getBeanDefinitionType(
  ) {
    return $CliConfigSetCommand$Definition.class;
  }

  /**
   * @return The bean type.
   */
  @Override
  public Class getBeanType(
  ) {
    return CliConfigSetCommand.class;
  }
}
