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

import java.util.Map;
import java.util.Optional;

import org.apache.ignite.internal.cli.call.metric.MetricSourceEnableCallInput;
import org.apache.ignite.internal.cli.core.rest.ApiClientFactory;

/**
 * Injection bean definition for {@link ClusterMetricSourceEnableCall}.
 */
@Generated
class $ClusterMetricSourceEnableCall$Definition extends AbstractInitializableBeanDefinition<ClusterMetricSourceEnableCall> implements BeanFactory<ClusterMetricSourceEnableCall> {
    private static final MethodOrFieldReference $CONSTRUCTOR = new MethodReference(
        ClusterMetricSourceEnableCall.class,
        "<init>",
        new Argument[] {Argument.of(ApiClientFactory.class, "clientFactory")},
        (AnnotationMetadata) null,
        false
    );
    
    
    private static final Map $TYPE_ARGUMENTS = (Map) AnnotationUtil.mapOf("org.apache.ignite.internal.cli.core.call.Call", new Argument[]{
        Argument.of(MetricSourceEnableCallInput.class, "IT"),
        Argument.of(String.class, "OT"),
    });
    
    
    /**
     * Instantiates the bean and runs injection.
     */
    @Override
    public ClusterMetricSourceEnableCall build(BeanResolutionContext resolutionContext, BeanContext context, BeanDefinition<ClusterMetricSourceEnableCall> definition) {
        ClusterMetricSourceEnableCall $instance = new ClusterMetricSourceEnableCall((ApiClientFactory) super.getBeanForConstructorArgument(resolutionContext, context, 0, null));
        return (ClusterMetricSourceEnableCall) injectBean(resolutionContext, context, $instance);
    }
    
    /**
     * Runs injection for the bean.
     */
    @Override
    protected Object injectBean(BeanResolutionContext resolutionContext, BeanContext context, Object bean) {
        ClusterMetricSourceEnableCall $instance = (ClusterMetricSourceEnableCall) bean;
        return super.injectBean(resolutionContext, context, $instance);
    }
    
    /**
     * Creates bean definition.
     */
    public $ClusterMetricSourceEnableCall$Definition() {
        this(ClusterMetricSourceEnableCall.class, $CONSTRUCTOR);
    }
    
    /**
     * Creates bean definition for the given bean type and constructor reference.
     */
    protected $ClusterMetricSourceEnableCall$Definition(Class<ClusterMetricSourceEnableCall> beanType, MethodOrFieldReference constructor) {
        super(
            beanType,
            constructor,
            $ClusterMetricSourceEnableCall$Definition$Reference.$ANNOTATION_METADATA,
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
