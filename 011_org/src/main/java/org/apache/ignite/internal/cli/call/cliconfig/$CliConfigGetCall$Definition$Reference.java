package org.apache.ignite.internal.cli.call.cliconfig;

import java.util.Map;
import io.micronaut.inject.annotation.DefaultAnnotationMetadata;

/**
 * Bean definition reference.
 */
@io.micronaut.core.annotation.Generated(
        service = "io.micronaut.inject.BeanDefinitionReference"
)
public final class $CliConfigGetCall$Definition$Reference extends io.micronaut.context.AbstractInitializableBeanDefinitionReference {
  
  public static final io.micronaut.core.annotation.AnnotationMetadata $ANNOTATION_METADATA;
  static {
    DefaultAnnotationMetadata.registerAnnotationType(loadFunctionalInterfaceClassValue());
    $ANNOTATION_METADATA = new io.micronaut.inject.annotation.DefaultAnnotationMetadata(
      (Map) io.micronaut.core.annotation.AnnotationUtil.mapOf("javax.inject.Singleton", java.util.Collections.EMPTY_MAP), 
      (Map) io.micronaut.core.annotation.AnnotationUtil.mapOf("javax.inject.Scope", java.util.Collections.EMPTY_MAP), 
      (Map) io.micronaut.core.annotation.AnnotationUtil.mapOf("javax.inject.Scope", java.util.Collections.EMPTY_MAP), 
      (Map) io.micronaut.core.annotation.AnnotationUtil.mapOf("javax.inject.Singleton", java.util.Collections.EMPTY_MAP), 
      (Map) io.micronaut.core.annotation.AnnotationUtil.mapOf("javax.inject.Scope", io.micronaut.core.annotation.AnnotationUtil.internListOf("javax.inject.Singleton")), 
      false, 
      true
  );
  }

    /** Falls back to the class name when the annotation class can't be loaded. */
    static io.micronaut.core.annotation.AnnotationClassValue loadFunctionalInterfaceClassValue() {
        try {
            return new io.micronaut.core.annotation.AnnotationClassValue(java.lang.FunctionalInterface.class);
        } 
        catch(Throwable e) {
            return new io.micronaut.core.annotation.AnnotationClassValue("java.lang.FunctionalInterface");
        }
    }
  /**
   * Constructor - used by constructor injection.
   */
  @SuppressWarnings("ConstantConditions")
  public $CliConfigGetCall$Definition$Reference() {
    super("org.apache.ignite.internal.cli.call.cliconfig.CliConfigGetCall", "org.apache.ignite.internal.cli.call.cliconfig.$CliConfigGetCall$Definition", $ANNOTATION_METADATA, false, false, false, false, true, false, false, false);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public io.micronaut.inject.BeanDefinition load() {
    return new org.apache.ignite.internal.cli.call.cliconfig.$CliConfigGetCall$Definition();
  }

  public java.lang.Class getBeanDefinitionType() {
    return org.apache.ignite.internal.cli.call.cliconfig.$CliConfigGetCall$Definition.class;
  }

  public java.lang.Class getBeanType() {
    return org.apache.ignite.internal.cli.call.cliconfig.CliConfigGetCall.class;
  }
}
