package org.apache.ignite.internal.cli.commands.node;

import io.micronaut.context.AbstractInitializableBeanDefinitionReference;
import io.micronaut.core.annotation.AnnotationMetadata;
import io.micronaut.core.annotation.Generated;
import io.micronaut.inject.BeanDefinition;

/**
 * Bean definition reference for {@link org.apache.ignite.internal.cli.commands.node.NodeUrlProfileMixin}.
 */
@Generated(
        service = "io.micronaut.inject.BeanDefinitionReference"
)
public final class $NodeUrlProfileMixin$Definition$Reference extends AbstractInitializableBeanDefinitionReference {
    public static final AnnotationMetadata $ANNOTATION_METADATA = AnnotationMetadata.EMPTY_METADATA;

    public $NodeUrlProfileMixin$Definition$Reference() {
        super("org.apache.ignite.internal.cli.commands.node.NodeUrlProfileMixin", "org.apache.ignite.internal.cli.commands.node.$NodeUrlProfileMixin$Definition", AnnotationMetadata.EMPTY_METADATA, false, false,  false,  false,  false, false, false, false );
    }

    public BeanDefinition load() {
        return new org.apache.ignite.internal.cli.commands.node.$NodeUrlProfileMixin$Definition();
    }

    public Class getBeanDefinitionType() {
        return org.apache.ignite.internal.cli.commands.node.$NodeUrlProfileMixin$Definition.class;
    }

    public Class getBeanType() {
        return org.apache.ignite.internal.cli.commands.node.NodeUrlProfileMixin.class;
    }
}
