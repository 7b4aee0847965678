package org.apache.ignite.internal.cli.commands.cliconfig.profile;

import io.micronaut.context.AbstractInitializableBeanDefinition;
import io.micronaut.context.BeanContext;
import io.micronaut.context.BeanResolutionContext;
import io.micronaut.core.annotation.AnnotationUtil;
import io.micronaut.core.annotation.Generated;
import io.micronaut.core.type.Argument;
import io.micronaut.inject.BeanDefinition;
import io.micronaut.inject.BeanFactory;
import io.micronaut.inject.annotation.DefaultAnnotationMetadata;

import java.util.Collections;
import java.util.Map;
import java.util.Optional;

import org.apache.ignite.internal.cli.call.cliconfig.profile.CliConfigProfileListCall;

/**
 * Compile-time metadata for bean {@link CliConfigProfileListCommand}.
 */
@Generated
class $CliConfigProfileListCommand$Definition extends AbstractInitializableBeanDefinition<CliConfigProfileListCommand> implements BeanFactory<CliConfigProfileListCommand> {
    private static final AbstractInitializableBeanDefinition.MethodOrFieldReference $CONSTRUCTOR = new AbstractInitializableBeanDefinition.MethodReference(CliConfigProfileListCommand.class, "<init>",  null, null, false
    );
    private static final AbstractInitializableBeanDefinition.FieldReference[] $INJECTION_FIELDS = new AbstractInitializableBeanDefinition.FieldReference[]{
        new AbstractInitializableBeanDefinition.FieldReference(CliConfigProfileListCommand.class, Argument.of(CliConfigProfileListCall.class ,"call", new DefaultAnnotationMetadata((Map) AnnotationUtil.mapOf("javax.inject.Inject", Collections.EMPTY_MAP),Collections.EMPTY_MAP,Collections.EMPTY_MAP,(Map) AnnotationUtil.mapOf("javax.inject.Inject", Collections.EMPTY_MAP),Collections.EMPTY_MAP, false, true),null), true)
    };
    private static final Map $TYPE_ARGUMENTS = AnnotationUtil.mapOf(
        "java.util.concurrent.Callable", new Argument[]{Argument.of(Integer.class, "V")});

    public $CliConfigProfileListCommand$Definition() {
        this(CliConfigProfileListCommand.class, $CONSTRUCTOR);
    }

    /**
     * @param type The concrete bean type
     * @param constructor The constructor
     */
    protected $CliConfigProfileListCommand$Definition(Class<CliConfigProfileListCommand> type, AbstractInitializableBeanDefinition.MethodOrFieldReference constructor) {
        super(type, constructor, $CliConfigProfileListCommand$Definition$Reference.$ANNOTATION_METADATA, null, $INJECTION_FIELDS, null, null, $TYPE_ARGUMENTS, Optional.empty(), false, false, false, false, false, false, false, false);
    }

    @Override
    public CliConfigProfileListCommand build(BeanResolutionContext resolutionContext, BeanContext context,
            BeanDefinition<CliConfigProfileListCommand> definition) {
        return (CliConfigProfileListCommand) injectBean(resolutionContext, context, new CliConfigProfileListCommand());
    }

    @Override
    protected Object injectBean(BeanResolutionContext resolutionContext, BeanContext context, Object bean) {
        setFieldWithReflection(resolutionContext, context, 0, (org.apache.ignite.internal.cli.commands.cliconfig.profile.CliConfigProfileListCommand) bean, (org.apache.ignite.internal.cli.call.cliconfig.profile.CliConfigProfileListCall) getBeanForField(resolutionContext, context, 0, null));
        return super.injectBean(resolutionContext, context, bean);
    }
}
