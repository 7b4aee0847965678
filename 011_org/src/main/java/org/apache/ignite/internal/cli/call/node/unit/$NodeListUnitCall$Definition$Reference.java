package org.apache.ignite.internal.cli.call.node.unit;

import java.util.Map;

import io.micronaut.context.AbstractInitializableBeanDefinitionReference;
import io.micronaut.core.annotation.AnnotationClassValue;
import io.micronaut.core.annotation.AnnotationMetadata;
import io.micronaut.core.annotation.AnnotationUtil;
import io.micronaut.core.annotation.Generated;
import io.micronaut.inject.BeanDefinition;
import io.micronaut.inject.annotation.DefaultAnnotationMetadata;

import java.util.Collections;

@Generated(
  service = "io.micronaut.inject.BeanDefinitionReference"
)
public final class $NodeListUnitCall$Definition$Reference extends AbstractInitializableBeanDefinitionReference {
  public static final AnnotationMetadata $ANNOTATION_METADATA;

  static {
    DefaultAnnotationMetadata.registerAnnotationType(loadFunctionalInterfaceClassValue());
    $ANNOTATION_METADATA = new DefaultAnnotationMetadata(
      (Map) AnnotationUtil.mapOf(
        "javax.inject.Singleton", Collections.EMPTY_MAP
      ),
      (Map) AnnotationUtil.mapOf(
        "javax.inject.Scope", Collections.EMPTY_MAP
      ),
      (Map) AnnotationUtil.mapOf(
        "javax.inject.Scope", Collections.EMPTY_MAP
      ),
      (Map) AnnotationUtil.mapOf(
        "javax.inject.Singleton", Collections.EMPTY_MAP
      ),
      (Map) AnnotationUtil.mapOf(
        "javax.inject.Scope", AnnotationUtil.internListOf(
          "javax.inject.Singleton"
        )
      ),
      false, true
    );
  }

  static AnnotationClassValue loadFunctionalInterfaceClassValue() {
    try {
      return new AnnotationClassValue(FunctionalInterface.class);
    } catch (Throwable e) {
      return new AnnotationClassValue("java.lang.FunctionalInterface");
    }
  }

  public $NodeListUnitCall$Definition$Reference() {
    super("org.apache.ignite.internal.cli.call.node.unit.NodeListUnitCall", "org.apache.ignite.internal.cli.call.node.unit.$NodeListUnitCall$Definition", $ANNOTATION_METADATA, false, false, false, false, true, false, false, false);
  }

  @Override
  public BeanDefinition load() {
    return new $NodeListUnitCall$Definition();
  }

  @Override
  public Class getBeanDefinitionType() {
    return $NodeListUnitCall$Definition.class;
  }

  @Override
  public Class getBeanType() {
    return NodeListUnitCall.class;
  }
}
