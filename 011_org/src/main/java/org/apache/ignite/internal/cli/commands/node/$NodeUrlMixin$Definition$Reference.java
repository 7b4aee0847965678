package org.apache.ignite.internal.cli.commands.node;

import io.micronaut.context.AbstractInitializableBeanDefinitionReference;
import io.micronaut.core.annotation.AnnotationMetadata;
import io.micronaut.core.annotation.Generated;
import io.micronaut.inject.BeanDefinition;

/**
 * Bean definition reference for {@link org.apache.ignite.internal.cli.commands.node.NodeUrlMixin}.
 */
@Generated(
        service = "io.micronaut.inject.BeanDefinitionReference"
)
public final class $NodeUrlMixin$Definition$Reference extends AbstractInitializableBeanDefinitionReference {
    public static final AnnotationMetadata $ANNOTATION_METADATA = AnnotationMetadata.EMPTY_METADATA;

    public $NodeUrlMixin$Definition$Reference() {
        super("org.apache.ignite.internal.cli.commands.node.NodeUrlMixin", "org.apache.ignite.internal.cli.commands.node.$NodeUrlMixin$Definition", AnnotationMetadata.EMPTY_METADATA, false, false,  false,  false,  false, false, false, false );
    }

    public BeanDefinition load() {
        return new org.apache.ignite.internal.cli.commands.node.$NodeUrlMixin$Definition();
    }

    public Class getBeanDefinitionType() {
        return org.apache.ignite.internal.cli.commands.node.$NodeUrlMixin$Definition.class;
    }

    public Class getBeanType() {
        return org.apache.ignite.internal.cli.commands.node.NodeUrlMixin.class;
    }
}
