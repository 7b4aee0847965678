package org.apache.ignite.internal.rest.transaction;

import io.micronaut.context.AbstractInitializableBeanDefinition;
import io.micronaut.context.BeanContext;
import io.micronaut.context.BeanResolutionContext;
import io.micronaut.core.annotation.Generated;
import io.micronaut.core.type.Argument;
import io.micronaut.inject.BeanDefinition;
import io.micronaut.inject.BeanFactory;
import io.micronaut.security.utils.SecurityService;

import java.util.Optional;

import org.apache.ignite.internal.sql.engine.api.kill.KillHandlerRegistry;
import org.apache.ignite.sql.IgniteSql;
import org.renvano.internal.rbac.authorization.Authorizer;

@Generated
class $TransactionController$Definition extends AbstractInitializableBeanDefinition<TransactionController> implements BeanFactory<TransactionController> {
   private static final MethodOrFieldReference $CONSTRUCTOR;

   public TransactionController build(BeanResolutionContext resolutionContext, BeanContext beanContext, BeanDefinition<TransactionController> definition) {
      return (TransactionController)this.injectBean(resolutionContext, beanContext, new TransactionController((IgniteSql)super.getBeanForConstructorArgument(resolutionContext, beanContext, 0, null), (KillHandlerRegistry)super.getBeanForConstructorArgument(resolutionContext, beanContext, 1, null), (SecurityService)super.getBeanForConstructorArgument(resolutionContext, beanContext, 2, null), (Authorizer)super.getBeanForConstructorArgument(resolutionContext, beanContext, 3, null)));
   }

   @Override
   protected Object injectBean(BeanResolutionContext resolutionContext, BeanContext beanContext, Object bean) {
      TransactionController controller = (TransactionController)bean;
      return super.injectBean(resolutionContext, beanContext, bean);
   }

   public $TransactionController$Definition() {
      this(TransactionController.class, $CONSTRUCTOR);
   }

   protected $TransactionController$Definition(Class beanType, MethodOrFieldReference constructor) {
      super(beanType, constructor, $TransactionController$Definition$Reference.$ANNOTATION_METADATA, null, null, null, new $TransactionController$Definition$Exec(), null, Optional.empty(), false, false, false, true, false, false, false, false);
   }

   static {
      $CONSTRUCTOR = new MethodReference(TransactionController.class, "<init>", new Argument[]{Argument.of(IgniteSql.class, "igniteSql"), Argument.of(KillHandlerRegistry.class, "killHandlerRegistry"), Argument.of(SecurityService.class, "securityService"), Argument.of(Authorizer.class, "authorizer")}, null, false);
   }
}
