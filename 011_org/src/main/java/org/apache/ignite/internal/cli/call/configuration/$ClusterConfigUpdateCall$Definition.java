package org.apache.ignite.internal.cli.call.configuration;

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
class $ClusterConfigUpdateCall$Definition extends AbstractInitializableBeanDefinition<ClusterConfigUpdateCall> implements BeanFactory<ClusterConfigUpdateCall> {
    private static final AbstractInitializableBeanDefinition.MethodOrFieldReference $CONSTRUCTOR = new AbstractInitializableBeanDefinition.MethodReference(
            ClusterConfigUpdateCall.class,
            "<init>",
            new Argument[]{Argument.of(ApiClientFactory.class,"clientFactory")},
            null,
            false
    );
    private static final Map $TYPE_ARGUMENTS = AnnotationUtil.mapOf("org.apache.ignite.internal.cli.core.call.Call",new Argument[]{
        Argument.of(ClusterConfigUpdateCallInput.class,"IT"),
        Argument.of(String.class,"OT")
    });

    @Override
    public ClusterConfigUpdateCall build(BeanResolutionContext resolutionContext, BeanContext context, BeanDefinition definition) {
        return (ClusterConfigUpdateCall) this.injectBean(resolutionContext, context, new ClusterConfigUpdateCall((ApiClientFactory)this.getBeanForConstructorArgument(resolutionContext, context, 0, null)));
    }

    @Override
    protected Object injectBean(BeanResolutionContext resolutionContext, BeanContext context, Object bean) {
        ClusterConfigUpdateCall call = (ClusterConfigUpdateCall)bean;
        return super.injectBean(resolutionContext, context, bean);
    }

    public $ClusterConfigUpdateCall$Definition() {
        this(ClusterConfigUpdateCall.class, $CONSTRUCTOR);
    }

    protected $ClusterConfigUpdateCall$Definition(Class type, AbstractInitializableBeanDefinition.MethodOrFieldReference constructor) {
        super(type, constructor, $ClusterConfigUpdateCall$Definition$Reference.$ANNOTATION_METADATA, null, null, null, null, $TYPE_ARGUMENTS, Optional.of("javax.inject.Singleton"), false, false, false, true, false, false, false, false);
    }
}
