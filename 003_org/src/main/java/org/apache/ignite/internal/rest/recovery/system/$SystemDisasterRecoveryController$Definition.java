package org.apache.ignite.internal.rest.recovery.system;

import io.micronaut.context.AbstractInitializableBeanDefinition;
import io.micronaut.context.BeanContext;
import io.micronaut.context.BeanResolutionContext;
import io.micronaut.core.annotation.Generated;
import io.micronaut.core.type.Argument;
import io.micronaut.inject.BeanDefinition;
import io.micronaut.inject.BeanFactory;

import java.util.Optional;

import org.apache.ignite.internal.disaster.system.SystemDisasterRecoveryManager;

@Generated
class $SystemDisasterRecoveryController$Definition
        extends AbstractInitializableBeanDefinition<SystemDisasterRecoveryController>
        implements BeanFactory<SystemDisasterRecoveryController> {
    private static final AbstractInitializableBeanDefinition.MethodOrFieldReference CONSTRUCTOR =
            new AbstractInitializableBeanDefinition.MethodReference(
                    SystemDisasterRecoveryController.class,
                    "<init>",
                    new Argument[] {
                            Argument.of(
                                    SystemDisasterRecoveryManager.class,
                                    "systemDisasterRecoveryManager")
                    },
        null,
        false);

    @Override
    public SystemDisasterRecoveryController build(
            BeanResolutionContext beanResolutionContext,
            BeanContext beanContext,
            BeanDefinition beanDefinition) {
        SystemDisasterRecoveryController controller =
                new SystemDisasterRecoveryController(
                        (SystemDisasterRecoveryManager)
                                super.getBeanForConstructorArgument(
                                        beanResolutionContext, beanContext, 0, null));
        return (SystemDisasterRecoveryController)
                this.injectBean(beanResolutionContext, beanContext, controller);
    }

    @Override
    protected Object injectBean(
            BeanResolutionContext beanResolutionContext,
            BeanContext beanContext,
            Object bean) {
        SystemDisasterRecoveryController instance = (SystemDisasterRecoveryController) bean;
        return super.injectBean(beanResolutionContext, beanContext, bean);
    }

    public $SystemDisasterRecoveryController$Definition() {
        this(SystemDisasterRecoveryController.class, CONSTRUCTOR);
    }

    protected $SystemDisasterRecoveryController$Definition(
            Class beanType,
            AbstractInitializableBeanDefinition.MethodOrFieldReference constructor) {
        super(
                beanType,
                constructor,
                $SystemDisasterRecoveryController$Definition$Reference.$ANNOTATION_METADATA,
                null,
                null,
                null,
                new $SystemDisasterRecoveryController$Definition$Exec(),
                null,
                Optional.empty(),
                false,
                false,
                false,
                true,
                false,
                false,
                false,
                false);
    }
}
