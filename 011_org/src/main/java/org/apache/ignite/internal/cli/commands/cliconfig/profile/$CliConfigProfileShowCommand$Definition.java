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

import org.apache.ignite.internal.cli.call.cliconfig.profile.CliConfigProfileShowCall;

/**
 * Compile-time metadata for bean {@link CliConfigProfileShowCommand}.
 */
@Generated
class $CliConfigProfileShowCommand$Definition extends AbstractInitializableBeanDefinition<CliConfigProfileShowCommand> implements BeanFactory<CliConfigProfileShowCommand> {
    private static final AbstractInitializableBeanDefinition.MethodOrFieldReference $CONSTRUCTOR = new AbstractInitializableBeanDefinition.MethodReference(CliConfigProfileShowCommand.class, "<init>",  null, null, false
    );
    private static final AbstractInitializableBeanDefinition.FieldReference[] $INJECTION_FIELDS = new AbstractInitializableBeanDefinition.FieldReference[]{
        new AbstractInitializableBeanDefinition.FieldReference(CliConfigProfileShowCommand.class, Argument.of(CliConfigProfileShowCall.class ,"call", new DefaultAnnotationMetadata((Map) AnnotationUtil.mapOf("javax.inject.Inject", Collections.EMPTY_MAP),Collections.EMPTY_MAP,Collections.EMPTY_MAP,(Map) AnnotationUtil.mapOf("javax.inject.Inject", Collections.EMPTY_MAP),Collections.EMPTY_MAP, false, true),null), true)
    };
    private static final Map $TYPE_ARGUMENTS = AnnotationUtil.mapOf(
        "java.util.concurrent.Callable", new Argument[]{Argument.of(Integer.class, "V")});

    public $CliConfigProfileShowCommand$Definition() {
        this(CliConfigProfileShowCommand.class, $CONSTRUCTOR);
    }

    /**
     * @param type The concrete bean type
     * @param constructor The constructor
     */
    protected $CliConfigProfileShowCommand$Definition(Class<CliConfigProfileShowCommand> type, AbstractInitializableBeanDefinition.MethodOrFieldReference constructor) {
        super(type, constructor, $CliConfigProfileShowCommand$Definition$Reference.$ANNOTATION_METADATA, null, $INJECTION_FIELDS, null, null, $TYPE_ARGUMENTS, Optional.empty(), false, false, false, false, false, false, false, false);
    }

    @Override
    public CliConfigProfileShowCommand build(BeanResolutionContext resolutionContext, BeanContext context,
            BeanDefinition<CliConfigProfileShowCommand> definition) {
        return (CliConfigProfileShowCommand) injectBean(resolutionContext, context, new CliConfigProfileShowCommand());
    }

    @Override
    protected Object injectBean(BeanResolutionContext resolutionContext, BeanContext context, Object bean) {
        setFieldWithReflection(resolutionContext, context, 0, (org.apache.ignite.internal.cli.commands.cliconfig.profile.CliConfigProfileShowCommand) bean, (org.apache.ignite.internal.cli.call.cliconfig.profile.CliConfigProfileShowCall) getBeanForField(resolutionContext, context, 0, null));
        return super.injectBean(resolutionContext, context, bean);
    }
}
