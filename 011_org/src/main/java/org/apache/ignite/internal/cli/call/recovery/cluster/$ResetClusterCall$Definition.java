package org.apache.ignite.internal.cli.call.recovery.cluster;

import io.micronaut.context.AbstractInitializableBeanDefinition;
import io.micronaut.context.BeanContext;
import io.micronaut.context.BeanResolutionContext;
import io.micronaut.core.annotation.AnnotationUtil;
import io.micronaut.core.annotation.Generated;
import io.micronaut.core.type.Argument;
import io.micronaut.inject.BeanDefinition;
import io.micronaut.inject.BeanFactory;

import java.util.Map;
import java.util.Optional;

import org.apache.ignite.internal.cli.core.rest.ApiClientFactory;

@Generated
class $ResetClusterCall$Definition extends AbstractInitializableBeanDefinition<ResetClusterCall> implements BeanFactory<ResetClusterCall> {
   private static final AbstractInitializableBeanDefinition.MethodOrFieldReference $CONSTRUCTOR;
   private static final Map $TYPE_ARGUMENTS;

   protected $ResetClusterCall$Definition(Class type, AbstractInitializableBeanDefinition.MethodOrFieldReference constructor) {
      super(type, constructor, $ResetClusterCall$Definition$Reference.$ANNOTATION_METADATA, null, null, null, null, $TYPE_ARGUMENTS, Optional.of("javax.inject.Singleton"), false, false, false, true, false, false, false, false);
   }

   static {
      $CONSTRUCTOR = new AbstractInitializableBeanDefinition.MethodReference(ResetClusterCall.class, "<init>", new Argument[]{Argument.of(ApiClientFactory.class, "clientFactory")}, null, false);
      $TYPE_ARGUMENTS = (Map) AnnotationUtil.mapOf("org.apache.ignite.internal.cli.core.call.Call", new Argument[]{Argument.of(ResetClusterCallInput.class, "IT"), Argument.of(String.class, "OT")});
   }

   public $ResetClusterCall$Definition() {
      this(ResetClusterCall.class, $CONSTRUCTOR);
   }

   public ResetClusterCall build(BeanResolutionContext resolutionContext, BeanContext beanContext, BeanDefinition<ResetClusterCall> definition) {
      ResetClusterCall call = new ResetClusterCall((ApiClientFactory)this.getBeanForConstructorArgument(resolutionContext, beanContext, 0, null));
      return (ResetClusterCall)this.injectBean(resolutionContext, beanContext, call);
   }

   @Override
   protected Object injectBean(BeanResolutionContext resolutionContext, BeanContext beanContext, Object bean) {
      ResetClusterCall call = (ResetClusterCall)bean;
      return super.injectBean(resolutionContext, beanContext, call);
   }
}
