package org.apache.ignite.internal.cli.call.cluster.metric;

import java.util.Map;

import io.micronaut.context.AbstractInitializableBeanDefinitionReference;
import io.micronaut.core.annotation.AnnotationClassValue;
import io.micronaut.core.annotation.AnnotationMetadata;
import io.micronaut.core.annotation.AnnotationUtil;
import io.micronaut.core.annotation.Generated;
import io.micronaut.inject.BeanDefinition;
import io.micronaut.inject.annotation.DefaultAnnotationMetadata;

import java.util.Collections;

/**
 * The bean definition reference.
 */
@Generated(service = "io.micronaut.inject.BeanDefinitionReference")
public final class $ClusterMetricSourceListCall$Definition$Reference extends AbstractInitializableBeanDefinitionReference {
    
    static {
        DefaultAnnotationMetadata.registerAnnotationType($micronaut_load_class_value_0());
    }
    
    public static final AnnotationMetadata $ANNOTATION_METADATA = new DefaultAnnotationMetadata(
            (Map) AnnotationUtil.mapOf("javax.inject.Singleton", Collections.EMPTY_MAP),
            (Map) AnnotationUtil.mapOf("javax.inject.Scope", Collections.EMPTY_MAP),
            (Map) AnnotationUtil.mapOf("javax.inject.Scope", Collections.EMPTY_MAP),
            (Map) AnnotationUtil.mapOf("javax.inject.Singleton", Collections.EMPTY_MAP),
            (Map) AnnotationUtil.mapOf("javax.inject.Scope", AnnotationUtil.internListOf(new Object[] {"javax.inject.Singleton"})),
            false,
            true);
    
    /**
     * Returns the class value for FunctionalInterface, falling back to its name if the class can't be loaded.
     */
    static io.micronaut.core.annotation.AnnotationClassValue<?> $micronaut_load_class_value_0() {
        try {
            return new AnnotationClassValue(FunctionalInterface.class);
        } catch (Throwable ex) {
            return new AnnotationClassValue("java.lang.FunctionalInterface");
        }
    }
    
    /**
     * Creates the bean definition reference.
     */
    public $ClusterMetricSourceListCall$Definition$Reference() {
        super(
            "org.apache.ignite.internal.cli.call.cluster.metric.ClusterMetricSourceListCall",
            "org.apache.ignite.internal.cli.call.cluster.metric.$ClusterMetricSourceListCall$Definition",
            $ANNOTATION_METADATA,
            false,
            false,
            false,
            false,
            true,
            false,
            false,
            false
        );
    }
    
    /**
     * Loads the bean definition.
     */
    @Override
    public BeanDefinition load() {
        return new $ClusterMetricSourceListCall$Definition();
    }
    
    @Override
    public Class getBeanDefinitionType() {
        return $ClusterMetricSourceListCall$Definition.class;
    }
    
    @Override
    public Class getBeanType() {
        return ClusterMetricSourceListCall.class;
    }
}
