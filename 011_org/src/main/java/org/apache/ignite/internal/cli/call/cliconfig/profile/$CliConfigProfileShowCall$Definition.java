package org.apache.ignite.internal.cli.call.cliconfig.profile;

import io.micronaut.context.AbstractInitializableBeanDefinition;
import io.micronaut.context.AbstractInitializableBeanDefinition.FieldReference;
import io.micronaut.context.AbstractInitializableBeanDefinition.MethodReference;
import io.micronaut.context.BeanContext;
import io.micronaut.context.BeanResolutionContext;
import io.micronaut.core.annotation.AnnotationMetadata;
import io.micronaut.core.annotation.AnnotationUtil;
import io.micronaut.core.annotation.Generated;
import io.micronaut.core.type.Argument;
import io.micronaut.inject.BeanDefinition;
import io.micronaut.inject.BeanFactory;
import io.micronaut.inject.annotation.DefaultAnnotationMetadata;

import java.util.Collections;
import java.util.Map;
import java.util.Optional;

import org.apache.ignite.internal.cli.config.ConfigManagerProvider;
import org.apache.ignite.internal.cli.core.call.EmptyCallInput;

/**
 * Injection bean definition for {@link CliConfigProfileShowCall}.
 */
@Generated
class $CliConfigProfileShowCall$Definition extends AbstractInitializableBeanDefinition<CliConfigProfileShowCall> implements BeanFactory<CliConfigProfileShowCall> {
    private static final AbstractInitializableBeanDefinition.MethodOrFieldReference $CONSTRUCTOR = new MethodReference(
        CliConfigProfileShowCall.class,
        "<init>",
        (Argument[]) null,
        (AnnotationMetadata) null,
        false
    );
    
    private static final FieldReference[] $INJECTION_FIELDS = new FieldReference[]{
        new FieldReference(CliConfigProfileShowCall.class, Argument.of(ConfigManagerProvider.class, "provider",
                    new DefaultAnnotationMetadata((Map) AnnotationUtil.mapOf("javax.inject.Inject", Collections.EMPTY_MAP),
                    Collections.EMPTY_MAP,
                    Collections.EMPTY_MAP,
                    (Map) AnnotationUtil.mapOf("javax.inject.Inject", Collections.EMPTY_MAP),
                    Collections.EMPTY_MAP,
                    false,
                    true), null
        ), true)
    };
    
    private static final Map $TYPE_ARGUMENTS = AnnotationUtil.mapOf("org.apache.ignite.internal.cli.core.call.Call", new Argument[]{
        Argument.of(EmptyCallInput.class, "IT"),
        Argument.of(String.class, "OT"),
    });
    
    
    /**
     * Instantiates the bean and runs injection.
     */
    @Override
    public CliConfigProfileShowCall build(BeanResolutionContext resolutionContext, BeanContext context, BeanDefinition<CliConfigProfileShowCall> definition) {
        CliConfigProfileShowCall $instance = new CliConfigProfileShowCall();
        return (CliConfigProfileShowCall) injectBean(resolutionContext, context, $instance);
    }
    
    /**
     * Runs injection for the bean.
     */
    @Override
    protected Object injectBean(BeanResolutionContext resolutionContext, BeanContext context, Object bean) {
        CliConfigProfileShowCall $instance = (CliConfigProfileShowCall) bean;
        this.setFieldWithReflection(resolutionContext, context, 0, $instance, (ConfigManagerProvider) super.getBeanForField(resolutionContext, context, 0, null));
        return super.injectBean(resolutionContext, context, $instance);
    }
    
    /**
     * Creates bean definition.
     */
    public $CliConfigProfileShowCall$Definition() {
        this(CliConfigProfileShowCall.class, $CONSTRUCTOR);
    }
    
    /**
     * Creates bean definition for the given bean type and constructor reference.
     */
    protected $CliConfigProfileShowCall$Definition(Class<CliConfigProfileShowCall> beanType, AbstractInitializableBeanDefinition.MethodOrFieldReference constructor) {
        super(
            beanType,
            constructor,
            $CliConfigProfileShowCall$Definition$Reference.$ANNOTATION_METADATA,
            null,
            $INJECTION_FIELDS,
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
