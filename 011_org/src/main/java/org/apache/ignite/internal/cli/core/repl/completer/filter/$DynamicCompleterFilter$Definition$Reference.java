package org.apache.ignite.internal.cli.core.repl.completer.filter;

import java.util.Map;

import io.micronaut.context.AbstractInitializableBeanDefinitionReference;
import io.micronaut.core.annotation.AnnotationMetadata;
import io.micronaut.core.annotation.AnnotationUtil;
import io.micronaut.core.annotation.Generated;
import io.micronaut.inject.BeanDefinition;
import io.micronaut.inject.annotation.DefaultAnnotationMetadata;

/**
 * Auto-generated {@link BeanDefinitionReference} for {@link org.apache.ignite.internal.cli.core.repl.completer.filter.DynamicCompleterFilter}.
 * Please do not change this manually!
 *
 */
@Generated(
        service = "io.micronaut.inject.BeanDefinitionReference"
)
public final class $DynamicCompleterFilter$Definition$Reference extends AbstractInitializableBeanDefinitionReference {
    public static final AnnotationMetadata $ANNOTATION_METADATA;

    static {
        $ANNOTATION_METADATA = new DefaultAnnotationMetadata((Map) AnnotationUtil.mapOf("javax.inject.Singleton", java.util.Collections.EMPTY_MAP),
                (Map) AnnotationUtil.mapOf("javax.inject.Scope", java.util.Collections.EMPTY_MAP),
                (Map) AnnotationUtil.mapOf("javax.inject.Scope", java.util.Collections.EMPTY_MAP),
                (Map) AnnotationUtil.mapOf("javax.inject.Singleton", java.util.Collections.EMPTY_MAP),
                (Map) AnnotationUtil.mapOf("javax.inject.Scope", AnnotationUtil.internListOf("javax.inject.Singleton")),
                false,
                true
        );
    }

    /**
     * The bean definition references.
     */
    public $DynamicCompleterFilter$Definition$Reference() {
        super("org.apache.ignite.internal.cli.core.repl.completer.filter.DynamicCompleterFilter", "org.apache.ignite.internal.cli.core.repl.completer.filter.$DynamicCompleterFilter$Definition", $ANNOTATION_METADATA, false, false, false, false, true, false, false, false);
    }

    @Override
    public BeanDefinition load() {
        return new org.apache.ignite.internal.cli.core.repl.completer.filter.$DynamicCompleterFilter$Definition();
    }

    @Override
    public Class getBeanDefinitionType() {
        return org.apache.ignite.internal.cli.core.repl.completer.filter.$DynamicCompleterFilter$Definition.class;
    }

    @Override
    public Class getBeanType() {
        return org.apache.ignite.internal.cli.core.repl.completer.filter.DynamicCompleterFilter.class;
    }
}
