package org.renvano.internal.rest.recovery.pitr;

import io.micronaut.context.AbstractInitializableBeanDefinition;
import io.micronaut.context.BeanContext;
import io.micronaut.context.BeanResolutionContext;
import io.micronaut.core.annotation.Generated;
import io.micronaut.core.type.Argument;
import io.micronaut.inject.BeanDefinition;
import io.micronaut.inject.BeanFactory;

import java.util.Optional;

@Generated
@SuppressWarnings({"unchecked", "rawtypes"})
class $PitrApiController$Definition extends AbstractInitializableBeanDefinition<PitrApiController> implements BeanFactory<PitrApiController> {
    private static final AbstractInitializableBeanDefinition.MethodOrFieldReference $CONSTRUCTOR = new AbstractInitializableBeanDefinition.MethodReference(PitrApiController.class, "<init>", new Argument[]{Argument.of(PitrService.class, "pitrService")}, null, false);

    public PitrApiController build(BeanResolutionContext resolutionContext, BeanContext context, BeanDefinition definition) {
        PitrApiController $instance = new PitrApiController((PitrService)super.getBeanForConstructorArgument(resolutionContext, context, 0, null));
        return (PitrApiController)this.injectBean(resolutionContext, context, $instance);
    }

    protected Object injectBean(BeanResolutionContext resolutionContext, BeanContext context, Object bean) {
        PitrApiController $instance = (PitrApiController)bean;
        return super.injectBean(resolutionContext, context, bean);
    }

    public $PitrApiController$Definition() {
        this(PitrApiController.class, $CONSTRUCTOR);
    }

    protected $PitrApiController$Definition(Class beanType, AbstractInitializableBeanDefinition.MethodOrFieldReference constructor) {
        super(beanType, constructor, $PitrApiController$Definition$Reference.$ANNOTATION_METADATA, null, null, null, new $PitrApiController$Definition$Exec(), null, Optional.empty(), false, false, false, true, false, false, false, false);
    }
}
