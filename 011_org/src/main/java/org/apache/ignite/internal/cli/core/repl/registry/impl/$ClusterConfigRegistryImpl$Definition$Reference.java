package org.apache.ignite.internal.cli.core.repl.registry.impl;

import io.micronaut.context.AbstractInitializableBeanDefinitionReference;
import io.micronaut.core.annotation.AnnotationClassValue;
import io.micronaut.core.annotation.AnnotationMetadata;
import io.micronaut.core.annotation.AnnotationUtil;
import io.micronaut.core.annotation.Generated;
import io.micronaut.inject.BeanDefinition;
import io.micronaut.inject.annotation.DefaultAnnotationMetadata;

import java.util.Map;
import java.util.Collections;

@Generated(
    service = "io.micronaut.inject.BeanDefinitionReference"
)
public final class $ClusterConfigRegistryImpl$Definition$Reference extends AbstractInitializableBeanDefinitionReference {

  public static final AnnotationMetadata $ANNOTATION_METADATA;

  static {
    DefaultAnnotationMetadata.registerAnnotationType(loadClassValue());
    $ANNOTATION_METADATA = new DefaultAnnotationMetadata(
        (Map) AnnotationUtil.mapOf("javax.inject.Singleton", Collections.EMPTY_MAP),
        (Map) AnnotationUtil.mapOf("javax.inject.Scope", Collections.EMPTY_MAP),
        (Map) AnnotationUtil.mapOf("javax.inject.Scope", Collections.EMPTY_MAP),
        (Map) AnnotationUtil.mapOf("javax.inject.Singleton", Collections.EMPTY_MAP),
        (Map) AnnotationUtil.mapOf("javax.inject.Scope", AnnotationUtil.internListOf("javax.inject.Singleton")),
        false,
        true
    );
  }

  static AnnotationClassValue loadClassValue() {
    try {
      return new AnnotationClassValue(FunctionalInterface.class);
    }

    catch (Throwable t) {
      return new AnnotationClassValue("java.lang.FunctionalInterface");
    }

  }

  /**
   * Default constructor.
   */
  public $ClusterConfigRegistryImpl$Definition$Reference() {
    super("org.apache.ignite.internal.cli.core.repl.registry.impl.ClusterConfigRegistryImpl", "org.apache.ignite.internal.cli.core.repl.registry.impl.$ClusterConfigRegistryImpl$Definition", $ClusterConfigRegistryImpl$Definition$Reference.$ANNOTATION_METADATA, false, false, false, false, true, false, false, false);
  }

  @Override
  public BeanDefinition load() {
    return new $ClusterConfigRegistryImpl$Definition();
  }

  @Override
  public Class getBeanDefinitionType() {
    return $ClusterConfigRegistryImpl$Definition.class;
  }

  @Override
  public Class getBeanType() {
    return ClusterConfigRegistryImpl.class;
  }

}
