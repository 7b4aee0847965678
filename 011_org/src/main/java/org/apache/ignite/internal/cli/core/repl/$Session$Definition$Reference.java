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
 * Class for bean definition reference (from {@link org.apache.ignite.internal.cli.core.repl.Session}).
 */
@Generated(
    service = "io.micronaut.inject.BeanDefinitionReference"
)
public final class $Session$Definition$Reference extends AbstractInitializableBeanDefinitionReference {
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

   public $Session$Definition$Reference() {
      super("org.apache.ignite.internal.cli.core.repl.Session", "org.apache.ignite.internal.cli.core.repl.$Session$Definition", $ANNOTATION_METADATA, false, false, false, false, true, false, false, false);
   }

   public BeanDefinition load() {
      return new $Session$Definition();
   }

   public Class getBeanDefinitionType() {
      return $Session$Definition.class;
   }

   public Class getBeanType() {
      return Session.class;
   }
}
