package org.apache.ignite.internal.cli.core.repl.completer.cli;

import java.util.Map;

import io.micronaut.context.AbstractInitializableBeanDefinitionReference;
import io.micronaut.core.annotation.AnnotationClassValue;
import io.micronaut.core.annotation.AnnotationMetadata;
import io.micronaut.core.annotation.AnnotationUtil;
import io.micronaut.core.annotation.Generated;
import io.micronaut.inject.BeanDefinition;
import io.micronaut.inject.annotation.DefaultAnnotationMetadata;

/**
 * Auto-generated {@link BeanDefinitionReference} for {@link org.apache.ignite.internal.cli.core.repl.completer.cli.CliConfigDynamicCompleterFactory}.
 * Please do not change this manually!
 *
 */
@Generated(
        service = "io.micronaut.inject.BeanDefinitionReference"
)
public final class $CliConfigDynamicCompleterFactory$Definition$Reference extends AbstractInitializableBeanDefinitionReference {
    public static final AnnotationMetadata $ANNOTATION_METADATA;

    static {
        DefaultAnnotationMetadata.registerAnnotationType($micronaut_load_class_value_0());
        $ANNOTATION_METADATA = new DefaultAnnotationMetadata((Map) AnnotationUtil.mapOf("javax.inject.Singleton", java.util.Collections.EMPTY_MAP),
                (Map) AnnotationUtil.mapOf("javax.inject.Scope", java.util.Collections.EMPTY_MAP),
                (Map) AnnotationUtil.mapOf("javax.inject.Scope", java.util.Collections.EMPTY_MAP),
                (Map) AnnotationUtil.mapOf("javax.inject.Singleton", java.util.Collections.EMPTY_MAP),
                (Map) AnnotationUtil.mapOf("javax.inject.Scope", AnnotationUtil.internListOf("javax.inject.Singleton")),
                false,
                true
        );
    }

    static AnnotationClassValue $micronaut_load_class_value_0() {
        try {
            return new AnnotationClassValue(java.lang.FunctionalInterface.class);
        } catch (Throwable e) {
            return new AnnotationClassValue("java.lang.FunctionalInterface");
        }
    }

    /**
     * The bean definition references.
     */
    public $CliConfigDynamicCompleterFactory$Definition$Reference() {
        super("org.apache.ignite.internal.cli.core.repl.completer.cli.CliConfigDynamicCompleterFactory", "org.apache.ignite.internal.cli.core.repl.completer.cli.$CliConfigDynamicCompleterFactory$Definition", $ANNOTATION_METADATA, false, false, false, false, true, false, false, false);
    }

    @Override
    public BeanDefinition load() {
        return new org.apache.ignite.internal.cli.core.repl.completer.cli.$CliConfigDynamicCompleterFactory$Definition();
    }

    @Override
    public Class getBeanDefinitionType() {
        return org.apache.ignite.internal.cli.core.repl.completer.cli.$CliConfigDynamicCompleterFactory$Definition.class;
    }

    @Override
    public Class getBeanType() {
        return org.apache.ignite.internal.cli.core.repl.completer.cli.CliConfigDynamicCompleterFactory.class;
    }
}
