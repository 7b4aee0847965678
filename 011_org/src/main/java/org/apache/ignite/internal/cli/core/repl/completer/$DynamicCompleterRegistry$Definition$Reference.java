package org.apache.ignite.internal.cli.core.repl.completer;

import java.util.Map;

import io.micronaut.context.AbstractInitializableBeanDefinitionReference;
import io.micronaut.core.annotation.AnnotationMetadata;
import io.micronaut.core.annotation.AnnotationUtil;
import io.micronaut.core.annotation.Generated;
import io.micronaut.inject.BeanDefinition;
import io.micronaut.inject.annotation.DefaultAnnotationMetadata;

import java.util.Collections;

@Generated(
    service = "io.micronaut.inject.BeanDefinitionReference"
)
public final class $DynamicCompleterRegistry$Definition$Reference extends AbstractInitializableBeanDefinitionReference {
  public static final AnnotationMetadata $ANNOTATION_METADATA = new DefaultAnnotationMetadata((Map) AnnotationUtil.mapOf("javax.inject.Singleton", Collections.EMPTY_MAP), (Map) AnnotationUtil.mapOf("javax.inject.Scope", Collections.EMPTY_MAP), (Map) AnnotationUtil.mapOf("javax.inject.Scope", Collections.EMPTY_MAP), (Map) AnnotationUtil.mapOf("javax.inject.Singleton", Collections.EMPTY_MAP), (Map) AnnotationUtil.mapOf("javax.inject.Scope", AnnotationUtil.internListOf(new Object[]{"javax.inject.Singleton"})), false, true);

  public $DynamicCompleterRegistry$Definition$Reference() {
    super("org.apache.ignite.internal.cli.core.repl.completer.DynamicCompleterRegistry", "org.apache.ignite.internal.cli.core.repl.completer.$DynamicCompleterRegistry$Definition", $ANNOTATION_METADATA, false, false, false, false, true, false, false, false);
  }

  @Override
  public BeanDefinition<DynamicCompleterRegistry> load() {
    return new $DynamicCompleterRegistry$Definition();
  }

  @Override
  public Class getBeanDefinitionType() {
    return $DynamicCompleterRegistry$Definition.class;
  }

  @SuppressWarnings("unchecked")
  @Override
  public Class<DynamicCompleterRegistry> getBeanType() {
    return DynamicCompleterRegistry.class;
  }
}
