package org.apache.ignite.internal.cli.call.distribution;

import io.micronaut.context.AbstractInitializableBeanDefinitionReference;
import io.micronaut.core.annotation.AnnotationClassValue;
import io.micronaut.core.annotation.AnnotationMetadata;
import io.micronaut.core.annotation.AnnotationUtil;
import io.micronaut.core.annotation.Generated;
import io.micronaut.inject.BeanDefinition;
import io.micronaut.inject.annotation.DefaultAnnotationMetadata;

import java.util.Map;
import java.util.Collections;

@Generated(service = "io.micronaut.inject.BeanDefinitionReference")
public final class $ResetDistributionCall$Definition$Reference extends AbstractInitializableBeanDefinitionReference {
  public static final AnnotationMetadata $ANNOTATION_METADATA;

  static AnnotationClassValue $micronaut_load_class_value_0() {
    try {
      return new AnnotationClassValue(java.lang.FunctionalInterface.class);
    } catch (Throwable e) {
      return new AnnotationClassValue("java.lang.FunctionalInterface");
    }
  }

  static {
    DefaultAnnotationMetadata.registerAnnotationType($micronaut_load_class_value_0());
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
             "javax.inject.Scope", AnnotationUtil.internListOf(new Object[] {"javax.inject.Singleton"})
         ),
         false,
         true
    );
  }

  public $ResetDistributionCall$Definition$Reference() {
    super("org.apache.ignite.internal.cli.call.distribution.ResetDistributionCall", "org.apache.ignite.internal.cli.call.distribution.$ResetDistributionCall$Definition", $ANNOTATION_METADATA, false, false, false, false, true, false, false, false);
  }

  /**
   * @return The bean definition.
   */
  @Override
  public BeanDefinition load() {
    return new $ResetDistributionCall$Definition();
  }

  @Override
  public Class getBeanDefinitionType() {
    return $ResetDistributionCall$Definition.class;
  }

  @Override
  public Class getBeanType() {
    return ResetDistributionCall.class;
  }
}
