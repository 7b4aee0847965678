package org.apache.ignite.internal.cli.commands.cluster.init;

import java.util.Map;

import io.micronaut.context.AbstractInitializableBeanDefinitionReference;
import io.micronaut.core.annotation.AnnotationMetadata;
import io.micronaut.core.annotation.AnnotationUtil;
import io.micronaut.core.annotation.Generated;
import io.micronaut.inject.BeanDefinition;
import io.micronaut.inject.annotation.DefaultAnnotationMetadata;

import java.util.Collections;

/**
 * Bean definition reference for {@link org.apache.ignite.internal.cli.commands.cluster.init.ClusterInitPreCheck}
 */
@Generated(service = "io.micronaut.inject.BeanDefinitionReference")
public final class $ClusterInitPreCheck$Definition$Reference extends AbstractInitializableBeanDefinitionReference {
    public static final AnnotationMetadata $ANNOTATION_METADATA = new DefaultAnnotationMetadata((Map) AnnotationUtil.mapOf("javax.inject.Singleton", Collections.emptyMap()), (Map) AnnotationUtil.mapOf("javax.inject.Scope", Collections.emptyMap()), (Map) AnnotationUtil.mapOf("javax.inject.Scope", Collections.emptyMap()), (Map) AnnotationUtil.mapOf("javax.inject.Singleton", Collections.emptyMap()), (Map) AnnotationUtil.mapOf("javax.inject.Scope", AnnotationUtil.internListOf("javax.inject.Singleton")), false, true);

    /**
     * Reference for defining the bean.
     */
    public $ClusterInitPreCheck$Definition$Reference() {
        super("org.apache.ignite.internal.cli.commands.cluster.init.ClusterInitPreCheck", "org.apache.ignite.internal.cli.commands.cluster.init.$ClusterInitPreCheck$Definition", $ANNOTATION_METADATA, false, false, false, false, true, false, false, false);
    }

    @Override
    public BeanDefinition load() {
        return new $ClusterInitPreCheck$Definition();
    }

    @Override
    public Class getBeanDefinitionType() {
        return $ClusterInitPreCheck$Definition.class;
    }

    @Override
    public Class getBeanType() {
        return ClusterInitPreCheck.class;
    }
}
