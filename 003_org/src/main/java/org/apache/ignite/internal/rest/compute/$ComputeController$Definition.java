package org.apache.ignite.internal.rest.compute;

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

import org.apache.ignite.internal.compute.IgniteComputeInternal;

@Generated
class $ComputeController$Definition extends AbstractInitializableBeanDefinition<ComputeController> implements BeanFactory<ComputeController> {
    private static final AbstractInitializableBeanDefinition.MethodOrFieldReference $CONSTRUCTOR;

    public ComputeController build(BeanResolutionContext resolutionContext, BeanContext beanContext, BeanDefinition<ComputeController> definition) {
        IgniteComputeInternal compute = (IgniteComputeInternal)super.getBeanForConstructorArgument(resolutionContext, beanContext, 0, null);
        SecurityService securityService = (SecurityService)super.getBeanForConstructorArgument(resolutionContext, beanContext, 1, null);
        return (ComputeController)this.injectBean(resolutionContext, beanContext, new ComputeController(compute, securityService));
    }

    protected Object injectBean(BeanResolutionContext resolutionContext, BeanContext beanContext, Object bean) {
        ComputeController controller = (ComputeController)bean;
        return super.injectBean(resolutionContext, beanContext, bean);
    }

    public $ComputeController$Definition() {
        this(ComputeController.class, $CONSTRUCTOR);
    }

    protected $ComputeController$Definition(Class<ComputeController> beanType, AbstractInitializableBeanDefinition.MethodOrFieldReference constructor) {
        super(beanType, constructor, $ComputeController$Definition$Reference.$ANNOTATION_METADATA, null, null, null, new $ComputeController$Definition$Exec(), null, Optional.empty(), false, false, false, true, false, false, false, false);
    }

    static {
        $CONSTRUCTOR = new AbstractInitializableBeanDefinition.MethodReference(ComputeController.class, "<init>", new Argument[]{Argument.of(IgniteComputeInternal.class, "compute"), Argument.of(SecurityService.class, "securityService")}, null, false);
    }
}
