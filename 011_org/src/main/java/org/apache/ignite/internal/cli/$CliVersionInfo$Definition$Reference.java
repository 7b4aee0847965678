package org.apache.ignite.internal.cli;

/**
 * Bean definition reference.
 */
@io.micronaut.core.annotation.Generated(
        service = "io.micronaut.inject.BeanDefinitionReference"
)
public final class $CliVersionInfo$Definition$Reference extends io.micronaut.context.AbstractInitializableBeanDefinitionReference {
  
  public static final io.micronaut.core.annotation.AnnotationMetadata $ANNOTATION_METADATA = new io.micronaut.inject.annotation.DefaultAnnotationMetadata(
      (java.util.Map) io.micronaut.core.annotation.AnnotationUtil.mapOf("javax.inject.Singleton", java.util.Collections.EMPTY_MAP), 
      (java.util.Map) io.micronaut.core.annotation.AnnotationUtil.mapOf("javax.inject.Scope", java.util.Collections.EMPTY_MAP), 
      (java.util.Map) io.micronaut.core.annotation.AnnotationUtil.mapOf("javax.inject.Scope", java.util.Collections.EMPTY_MAP), 
      (java.util.Map) io.micronaut.core.annotation.AnnotationUtil.mapOf("javax.inject.Singleton", java.util.Collections.EMPTY_MAP), 
      (java.util.Map) io.micronaut.core.annotation.AnnotationUtil.mapOf("javax.inject.Scope", io.micronaut.core.annotation.AnnotationUtil.internListOf("javax.inject.Singleton")), 
      false, 
      true
  );
 
  /**
   * Constructor - used by constructor injection.
   */
  @SuppressWarnings("ConstantConditions")
  public $CliVersionInfo$Definition$Reference() {
    super("org.apache.ignite.internal.cli.CliVersionInfo", "org.apache.ignite.internal.cli.$CliVersionInfo$Definition", $ANNOTATION_METADATA, false, false, false, false, true, false, false, false);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public io.micronaut.inject.BeanDefinition load() {
    return new org.apache.ignite.internal.cli.$CliVersionInfo$Definition();
  }

  public java.lang.Class getBeanDefinitionType() {
    return org.apache.ignite.internal.cli.$CliVersionInfo$Definition.class;
  }

  public java.lang.Class getBeanType() {
    return org.apache.ignite.internal.cli.CliVersionInfo.class;
  }
}
