package org.apache.ignite.internal.cli.call.cluster.metric;

import io.micronaut.context.AbstractInitializableBeanDefinition;
import io.micronaut.context.BeanContext;
import io.micronaut.context.BeanResolutionContext;
import io.micronaut.core.annotation.AnnotationMetadata;
import io.micronaut.core.annotation.AnnotationUtil;
import io.micronaut.core.annotation.Generated;
import io.micronaut.core.type.Argument;
import io.micronaut.inject.BeanDefinition;
import io.micronaut.inject.BeanFactory;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.ignite.internal.cli.core.call.UrlCallInput;
import org.apache.ignite.internal.cli.core.rest.ApiClientFactory;
import org.apache.ignite.rest.client.model.NodeMetricSources;

/**
 * Injection bean definition for {@link ClusterMetricSourceListCall}.
 */
@Generated
class $ClusterMetricSourceListCall$Definition extends AbstractInitializableBeanDefinition<ClusterMetricSourceListCall> implements BeanFactory<ClusterMetricSourceListCall> {
    private static final MethodOrFieldReference $CONSTRUCTOR = new MethodReference(
        ClusterMetricSourceListCall.class,
        "<init>",
        new Argument[] {Argument.of(ApiClientFactory.class, "clientFactory")},
        (AnnotationMetadata) null,
        false
    );
    
    
    private static final Map $TYPE_ARGUMENTS = (Map) AnnotationUtil.mapOf("org.apache.ignite.internal.cli.core.call.Call", new Argument[]{
        Argument.of(UrlCallInput.class, "IT"),
        Argument.of(List.class, "OT", null, new Argument[]{
                    Argument.ofTypeVariable(NodeMetricSources.class, "E")
            }),
    });
    
    
    /**
     * Instantiates the bean and runs injection.
     */
    @Override
    public ClusterMetricSourceListCall build(BeanResolutionContext resolutionContext, BeanContext context, BeanDefinition<ClusterMetricSourceListCall> definition) {
        ClusterMetricSourceListCall $instance = new ClusterMetricSourceListCall((ApiClientFactory) super.getBeanForConstructorArgument(resolutionContext, context, 0, null));
        return (ClusterMetricSourceListCall) injectBean(resolutionContext, context, $instance);
    }
    
    /**
     * Runs injection for the bean.
     */
    @Override
    protected Object injectBean(BeanResolutionContext resolutionContext, BeanContext context, Object bean) {
        ClusterMetricSourceListCall $instance = (ClusterMetricSourceListCall) bean;
        return super.injectBean(resolutionContext, context, $instance);
    }
    
    /**
     * Creates bean definition.
     */
    public $ClusterMetricSourceListCall$Definition() {
        this(ClusterMetricSourceListCall.class, $CONSTRUCTOR);
    }
    
    /**
     * Creates bean definition for the given bean type and constructor reference.
     */
    protected $ClusterMetricSourceListCall$Definition(Class<ClusterMetricSourceListCall> beanType, MethodOrFieldReference constructor) {
        super(
            beanType,
            constructor,
            $ClusterMetricSourceListCall$Definition$Reference.$ANNOTATION_METADATA,
            null,
            null,
            null,
            null,
            $TYPE_ARGUMENTS,
            Optional.of("javax.inject.Singleton"),
            false,
            false,
            false,
            true,
            false,
            false,
            false,
            false
        );
    }
}
