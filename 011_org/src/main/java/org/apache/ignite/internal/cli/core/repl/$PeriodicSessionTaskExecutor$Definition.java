package org.apache.ignite.internal.cli.core.repl;

import io.micronaut.context.AbstractInitializableBeanDefinition;
import io.micronaut.context.AbstractInitializableBeanDefinition.MethodOrFieldReference;
import io.micronaut.context.BeanContext;
import io.micronaut.context.BeanResolutionContext;
import io.micronaut.context.Qualifier;
import io.micronaut.core.annotation.Generated;
import io.micronaut.core.type.Argument;
import io.micronaut.core.type.TypeVariableResolver;
import io.micronaut.inject.BeanDefinition;
import io.micronaut.inject.BeanFactory;

import java.util.List;
import java.util.Optional;

/**
 * Bean definition for {@link org.apache.ignite.internal.cli.core.repl.PeriodicSessionTaskExecutor}.
 */
@Generated
class $PeriodicSessionTaskExecutor$Definition extends AbstractInitializableBeanDefinition<PeriodicSessionTaskExecutor> implements BeanFactory<PeriodicSessionTaskExecutor> {
   private static final MethodOrFieldReference CONSTRUCTOR;

   static {
      CONSTRUCTOR = new AbstractInitializableBeanDefinition.MethodReference(PeriodicSessionTaskExecutor.class, "<init>", new Argument[]{Argument.of(List.class, "tasks", null, new Argument[]{Argument.ofTypeVariable(PeriodicSessionTask.class, "E")})}, null, false);
   }

   public PeriodicSessionTaskExecutor build(BeanResolutionContext resolutionContext, BeanContext context, BeanDefinition definition) {
      PeriodicSessionTaskExecutor instance = new PeriodicSessionTaskExecutor((List)super.getBeansOfTypeForConstructorArgument(resolutionContext, context, 0, ((TypeVariableResolver)((AbstractInitializableBeanDefinition.MethodReference)CONSTRUCTOR).arguments[0]).getTypeParameters()[0], (Qualifier)null));
      return (PeriodicSessionTaskExecutor) this.injectBean(resolutionContext, context, instance);
   }

   @Override
   protected Object injectBean(BeanResolutionContext resolutionContext, BeanContext context, Object bean) {
      PeriodicSessionTaskExecutor executor = (PeriodicSessionTaskExecutor)bean;
      return super.injectBean(resolutionContext, context, bean);
   }

   public $PeriodicSessionTaskExecutor$Definition() {
      this(PeriodicSessionTaskExecutor.class, CONSTRUCTOR);
   }

   protected $PeriodicSessionTaskExecutor$Definition(Class type, MethodOrFieldReference constructor) {
      super(type, constructor, $PeriodicSessionTaskExecutor$Definition$Reference.$ANNOTATION_METADATA, null, null, null, null, null, Optional.of("javax.inject.Singleton"), false, false, false, true, false, false, false, false);
   }
}
