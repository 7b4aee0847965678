package org.apache.ignite.internal.cli.call.cluster;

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

import org.apache.ignite.internal.cli.core.rest.ApiClientFactory;

/**
 * Injection bean definition for {@link ClusterInitCallFactory}.
 */
@Generated
class $ClusterInitCallFactory$Definition extends AbstractInitializableBeanDefinition<ClusterInitCallFactory> implements BeanFactory<ClusterInitCallFactory> {
    private static final MethodOrFieldReference $CONSTRUCTOR = new MethodReference(
        ClusterInitCallFactory.class,
        "<init>",
        new Argument[] {Argument.of(ApiClientFactory.class, "factory")},
        (AnnotationMetadata) null,
        false
    );
    
    
    private static final Map $TYPE_ARGUMENTS = (Map) AnnotationUtil.mapOf("org.apache.ignite.internal.cli.core.call.AsyncCallFactory", new Argument[]{
        Argument.of(ClusterInitCallInput.class, "IT"),
        Argument.of(String.class, "OT"),
    });
    
    
    /**
     * Instantiates the bean and runs injection.
     */
    @Override
    public ClusterInitCallFactory build(BeanResolutionContext resolutionContext, BeanContext context, BeanDefinition<ClusterInitCallFactory> definition) {
        ClusterInitCallFactory $instance = new ClusterInitCallFactory((ApiClientFactory) super.getBeanForConstructorArgument(resolutionContext, context, 0, null));
        return (ClusterInitCallFactory) injectBean(resolutionContext, context, $instance);
    }
    
    /**
     * Runs injection for the bean.
     */
    @Override
    protected Object injectBean(BeanResolutionContext resolutionContext, BeanContext context, Object bean) {
        ClusterInitCallFactory $instance = (ClusterInitCallFactory) bean;
        return super.injectBean(resolutionContext, context, $instance);
    }
    
    /**
     * Creates bean definition.
     */
    public $ClusterInitCallFactory$Definition() {
        this(ClusterInitCallFactory.class, $CONSTRUCTOR);
    }
    
    /**
     * Creates bean definition for the given bean type and constructor reference.
     */
    protected $ClusterInitCallFactory$Definition(Class<ClusterInitCallFactory> beanType, MethodOrFieldReference constructor) {
        super(
            beanType,
            constructor,
            $ClusterInitCallFactory$Definition$Reference.$ANNOTATION_METADATA,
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
