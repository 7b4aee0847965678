package org.apache.ignite.internal.cli.core.repl.registry.impl;

import io.micronaut.context.AbstractInitializableBeanDefinitionReference;
import io.micronaut.core.annotation.AnnotationMetadata;
import io.micronaut.core.annotation.AnnotationUtil;
import io.micronaut.core.annotation.Generated;
import io.micronaut.inject.BeanDefinition;
import io.micronaut.inject.annotation.DefaultAnnotationMetadata;

import java.util.Map;
import java.util.Collections;

/**
 * Reference to a compiled bean that can either be loaded directly or via the index.
 *
 **/
 
@Generated(
        service = "io.micronaut.inject.BeanDefinitionReference"
)
public final class $NodeNameRegistryImpl$Definition$Reference extends AbstractInitializableBeanDefinitionReference {
  public static final AnnotationMetadata $ANNOTATION_METADATA = new DefaultAnnotationMetadata(
      (Map) AnnotationUtil.mapOf("javax.inject.Singleton", Collections.EMPTY_MAP),
      (Map) AnnotationUtil.mapOf("javax.inject.Scope", Collections.EMPTY_MAP),
      (Map) AnnotationUtil.mapOf("javax.inject.Scope", Collections.EMPTY_MAP),
      (Map) AnnotationUtil.mapOf("javax.inject.Singleton", Collections.EMPTY_MAP),
      (Map) AnnotationUtil.mapOf("javax.inject.Scope", AnnotationUtil.internListOf(new String[]{
        "javax.inject.Singleton"
      })), false, true
  );

  public $NodeNameRegistryImpl$Definition$Reference() {
    super(
        "org.apache.ignite.internal.cli.core.repl.registry.impl.NodeNameRegistryImpl",
        "org.apache.ignite.internal.cli.core.repl.registry.impl.$NodeNameRegistryImpl$Definition",
        $ANNOTATION_METADATA,
        false, false, false, false, true, false, false, false);
  }

  @Override
  public BeanDefinition load() {
    return new $NodeNameRegistryImpl$Definition();
  }

  @Override
  public Class getBeanDefinitionType() {
    return $NodeNameRegistryImpl$Definition.class;
  }

  @Override
  public Class getBeanType() {
    return NodeNameRegistryImpl.class;
  }
}
