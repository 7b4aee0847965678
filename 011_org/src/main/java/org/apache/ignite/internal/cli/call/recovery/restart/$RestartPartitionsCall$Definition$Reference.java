package org.apache.ignite.internal.cli.call.recovery.restart;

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
 * Bean Definition Reference for {@link RestartPartitionsCall}.
 * 
 */
@Generated(
    service = "io.micronaut.inject.BeanDefinitionReference"
)
@SuppressWarnings("all")
public final class $RestartPartitionsCall$Definition$Reference extends AbstractInitializableBeanDefinitionReference {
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
    public $RestartPartitionsCall$Definition$Reference() {
        super("org.apache.ignite.internal.cli.call.recovery.restart.RestartPartitionsCall", "org.apache.ignite.internal.cli.call.recovery.restart.$RestartPartitionsCall$Definition", $ANNOTATION_METADATA, false, false, false, false, true, false, false, false);
    }

    @Override
    public BeanDefinition load() {
        return new $RestartPartitionsCall$Definition();
    }

    @Override
    public Class getBeanDefinitionType() {
        return $RestartPartitionsCall$Definition.class;
    }

    @Override
    public Class getBeanType() {
        return RestartPartitionsCall.class;
    }

    static AnnotationClassValue $micronaut_load_class_value_0() {
        try {
            return new AnnotationClassValue<>(FunctionalInterface.class);
        } catch (Throwable e) {
            return new AnnotationClassValue<>("java.lang.FunctionalInterface");
        }
    }
}
