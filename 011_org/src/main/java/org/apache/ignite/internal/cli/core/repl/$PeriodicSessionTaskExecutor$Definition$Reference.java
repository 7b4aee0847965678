package org.apache.ignite.internal.cli.core.repl;

import io.micronaut.context.AbstractInitializableBeanDefinitionReference;
import io.micronaut.core.annotation.AnnotationClassValue;
import io.micronaut.core.annotation.AnnotationMetadata;
import io.micronaut.core.annotation.AnnotationUtil;
import io.micronaut.core.annotation.Generated;
import io.micronaut.inject.BeanDefinition;
import io.micronaut.inject.annotation.DefaultAnnotationMetadata;

import java.util.Map;
import java.util.Collections;

/**
 * Class for bean definition reference (from {@link org.apache.ignite.internal.cli.core.repl.PeriodicSessionTaskExecutor}).
 */
@Generated(
    service = "io.micronaut.inject.BeanDefinitionReference"
)
public final class $PeriodicSessionTaskExecutor$Definition$Reference extends AbstractInitializableBeanDefinitionReference {
   public static final AnnotationMetadata $ANNOTATION_METADATA;

   static {
      DefaultAnnotationMetadata.registerAnnotationType(loadFunctionalInterfaceClassValue());
      $ANNOTATION_METADATA = new DefaultAnnotationMetadata((Map) AnnotationUtil.mapOf("javax.inject.Singleton", Collections.EMPTY_MAP), (Map) AnnotationUtil.mapOf("javax.inject.Scope", Collections.EMPTY_MAP), (Map) AnnotationUtil.mapOf("javax.inject.Scope", Collections.EMPTY_MAP), (Map) AnnotationUtil.mapOf("javax.inject.Singleton", Collections.EMPTY_MAP), (Map) AnnotationUtil.mapOf("javax.inject.Scope", AnnotationUtil.internListOf(new Object[]{"javax.inject.Singleton"})), false, true);
   }

   static AnnotationClassValue loadFunctionalInterfaceClassValue() {
      try {
         return new AnnotationClassValue(FunctionalInterface.class);
      } catch (Throwable e) {
         return new AnnotationClassValue("java.lang.FunctionalInterface");
      }
   }

   public $PeriodicSessionTaskExecutor$Definition$Reference() {
      super("org.apache.ignite.internal.cli.core.repl.PeriodicSessionTaskExecutor", "org.apache.ignite.internal.cli.core.repl.$PeriodicSessionTaskExecutor$Definition", $ANNOTATION_METADATA, false, false, false, false, true, false, false, false);
   }

   public BeanDefinition load() {
      return new $PeriodicSessionTaskExecutor$Definition();
   }

   public Class getBeanDefinitionType() {
      return $PeriodicSessionTaskExecutor$Definition.class;
   }

   public Class getBeanType() {
      return PeriodicSessionTaskExecutor.class;
   }
}
