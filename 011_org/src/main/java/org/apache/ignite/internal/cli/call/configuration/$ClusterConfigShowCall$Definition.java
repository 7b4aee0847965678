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
class $ClusterConfigShowCall$Definition extends AbstractInitializableBeanDefinition<ClusterConfigShowCall> implements BeanFactory<ClusterConfigShowCall> {
    private static final AbstractInitializableBeanDefinition.MethodOrFieldReference $CONSTRUCTOR = new AbstractInitializableBeanDefinition.MethodReference(
            ClusterConfigShowCall.class,
            "<init>",
            new Argument[]{Argument.of(ApiClientFactory.class,"clientFactory")},
            null,
            false
    );
    private static final Map $TYPE_ARGUMENTS = AnnotationUtil.mapOf("org.apache.ignite.internal.cli.core.call.Call",new Argument[]{
        Argument.of(ClusterConfigShowCallInput.class,"IT"),
        Argument.of(JsonString.class,"OT")
    });

    @Override
    public ClusterConfigShowCall build(BeanResolutionContext resolutionContext, BeanContext context, BeanDefinition definition) {
        return (ClusterConfigShowCall) this.injectBean(resolutionContext, context, new ClusterConfigShowCall((ApiClientFactory)this.getBeanForConstructorArgument(resolutionContext, context, 0, null)));
    }

    @Override
    protected Object injectBean(BeanResolutionContext resolutionContext, BeanContext context, Object bean) {
        ClusterConfigShowCall call = (ClusterConfigShowCall)bean;
        return super.injectBean(resolutionContext, context, bean);
    }

    public $ClusterConfigShowCall$Definition() {
        this(ClusterConfigShowCall.class, $CONSTRUCTOR);
    }

    protected $ClusterConfigShowCall$Definition(Class type, AbstractInitializableBeanDefinition.MethodOrFieldReference constructor) {
        super(type, constructor, $ClusterConfigShowCall$Definition$Reference.$ANNOTATION_METADATA, null, null, null, null, $TYPE_ARGUMENTS, Optional.of("javax.inject.Singleton"), false, false, false, true, false, false, false, false);
    }
}
