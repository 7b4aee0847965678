package org.apache.ignite.internal.cli.core.repl;

import io.micronaut.context.AbstractInitializableBeanDefinition;
import io.micronaut.context.AbstractInitializableBeanDefinition.MethodOrFieldReference;
import io.micronaut.context.BeanContext;
import io.micronaut.context.BeanResolutionContext;
import io.micronaut.core.annotation.Generated;
import io.micronaut.inject.BeanDefinition;
import io.micronaut.inject.BeanFactory;

import java.util.Optional;

/**
 * Bean definition for {@link org.apache.ignite.internal.cli.core.repl.Session}.
 */
@Generated
class $Session$Definition extends AbstractInitializableBeanDefinition<Session> implements BeanFactory<Session> {
   private static final MethodOrFieldReference CONSTRUCTOR;

   static {
      CONSTRUCTOR = new AbstractInitializableBeanDefinition.MethodReference(Session.class, "<init>", null, null, false);
   }

   public Session build(BeanResolutionContext resolutionContext, BeanContext context, BeanDefinition definition) {
      Session instance = new Session();
      return (Session) this.injectBean(resolutionContext, context, instance);
   }

   @Override
   protected Object injectBean(BeanResolutionContext resolutionContext, BeanContext context, Object bean) {
      Session session = (Session)bean;
      return super.injectBean(resolutionContext, context, bean);
   }

   public $Session$Definition() {
      this(Session.class, CONSTRUCTOR);
   }

   protected $Session$Definition(Class type, MethodOrFieldReference constructor) {
      super(type, constructor, $Session$Definition$Reference.$ANNOTATION_METADATA, null, null, null, null, null, Optional.of("javax.inject.Singleton"), false, false, false, true, false, false, false, false);
   }
}
