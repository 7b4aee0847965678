package org.apache.ignite.internal.cli.call.recovery.states;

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
 * Bean Definition Reference for {@link PartitionStatesCall}.
 * 
 */
@Generated(
    service = "io.micronaut.inject.BeanDefinitionReference"
)
@SuppressWarnings("all")
public final class $PartitionStatesCall$Definition$Reference extends AbstractInitializableBeanDefinitionReference {
    public static final AnnotationMetadata $ANNOTATION_METADATA;

    static {
        DefaultAnnotationMetadata.registerAnnotationType($micronaut_load_class_value_0());
        $ANNOTATION_METADATA = new DefaultAnnotationMetadata( (Map) AnnotationUtil.mapOf( 
            "javax.inject.Singleton", Collections.EMPTY_MAP
        
        
        ),   (Map) AnnotationUtil.mapOf( 
            "javax.inject.Scope", Collections.EMPTY_MAP
        
        ),   (Map) AnnotationUtil.mapOf( 
            "javax.inject.Scope", Collections.EMPTY_MAP
        
        ),   (Map) AnnotationUtil.mapOf( 
            "javax.inject.Singleton", Collections.EMPTY_MAP
        
        ),   (Map) AnnotationUtil.mapOf( 
            "javax.inject.Scope", AnnotationUtil.internListOf(
            "javax.inject.Singleton"
            )
        ), false, true);
    }

    /**
     * Constructor.
     */
    public $PartitionStatesCall$Definition$Reference() {
        super("org.apache.ignite.internal.cli.call.recovery.states.PartitionStatesCall", "org.apache.ignite.internal.cli.call.recovery.states.$PartitionStatesCall$Definition", $ANNOTATION_METADATA, false, false, false, false, true, false, false, false);
    }

    @Override
    public BeanDefinition load() {
        return new $PartitionStatesCall$Definition();
    }

    @Override
    public Class getBeanDefinitionType() {
        return $PartitionStatesCall$Definition.class;
    }

    @Override
    public Class getBeanType() {
        return PartitionStatesCall.class;
    }

    static AnnotationClassValue $micronaut_load_class_value_0() {
        try {
            return new AnnotationClassValue<>(FunctionalInterface.class);
        } catch (Throwable e) {
            return new AnnotationClassValue<>("java.lang.FunctionalInterface");
        }
    }
}
