package org.apache.ignite.internal.rest.recovery;

import java.util.Map;

import io.micronaut.context.AbstractInitializableBeanDefinition;
import io.micronaut.context.BeanContext;
import io.micronaut.context.BeanResolutionContext;
import io.micronaut.core.annotation.Generated;
import io.micronaut.core.type.Argument;
import io.micronaut.inject.BeanDefinition;
import io.micronaut.inject.BeanFactory;
import io.micronaut.security.utils.SecurityService;

import java.util.Optional;

import org.apache.ignite.internal.table.distributed.disaster.DisasterRecoveryManager;

@Generated
class $DisasterRecoveryController$Definition extends AbstractInitializableBeanDefinition<DisasterRecoveryController> implements BeanFactory<DisasterRecoveryController> {
   private static final AbstractInitializableBeanDefinition.MethodOrFieldReference $CONSTRUCTOR;

   public DisasterRecoveryController build(BeanResolutionContext resolutionContext, BeanContext beanContext, BeanDefinition<DisasterRecoveryController> definition) {
      return (DisasterRecoveryController)this.injectBean(resolutionContext, beanContext, new DisasterRecoveryController((DisasterRecoveryManager)super.getBeanForConstructorArgument(resolutionContext, beanContext, 0, null), (SecurityService)super.getBeanForConstructorArgument(resolutionContext, beanContext, 1, null)));
   }

   @Override
   protected Object injectBean(BeanResolutionContext resolutionContext, BeanContext beanContext, Object bean) {
      DisasterRecoveryController controller = (DisasterRecoveryController)bean;
      return super.injectBean(resolutionContext, beanContext, bean);
   }

   public $DisasterRecoveryController$Definition() {
      this(DisasterRecoveryController.class, $CONSTRUCTOR);
   }

   protected $DisasterRecoveryController$Definition(Class beanType, AbstractInitializableBeanDefinition.MethodOrFieldReference constructor) {
      super(beanType, constructor, $DisasterRecoveryController$Definition$Reference.$ANNOTATION_METADATA, null, null, null, new $DisasterRecoveryController$Definition$Exec(), null, Optional.empty(), false, false, false, true, false, false, false, false);
   }

   static {
      $CONSTRUCTOR = new AbstractInitializableBeanDefinition.MethodReference(DisasterRecoveryController.class, "<init>", new Argument[]{Argument.of(DisasterRecoveryManager.class, "disasterRecoveryManager"), Argument.of(SecurityService.class, "securityService")}, null, false);
   }
}
