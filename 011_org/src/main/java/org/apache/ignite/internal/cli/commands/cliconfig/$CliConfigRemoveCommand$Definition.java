package org.apache.ignite.internal.cli.commands.cliconfig;

import io.micronaut.context.AbstractInitializableBeanDefinition;
import io.micronaut.context.AbstractInitializableBeanDefinition.FieldReference;
import io.micronaut.context.AbstractInitializableBeanDefinition.MethodOrFieldReference;
import io.micronaut.context.AbstractInitializableBeanDefinition.MethodReference;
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

import org.apache.ignite.internal.cli.call.cliconfig.CliConfigRemoveCall;

/**
 * Bean definition for {@link CliConfigRemoveCommand}.
 *
 */
@Generated
class $CliConfigRemoveCommand$Definition extends AbstractInitializableBeanDefinition<CliConfigRemoveCommand> implements BeanFactory<CliConfigRemoveCommand> {
    private static final MethodOrFieldReference CONSTRUCTOR;
    private static final FieldReference[] INJECTION_FIELDS;
    private static final Map $TYPE_ARGUMENTS;

    public CliConfigRemoveCommand build(BeanResolutionContext resolutionContext, BeanContext context, BeanDefinition definition) {
        CliConfigRemoveCommand bean = new CliConfigRemoveCommand();
        return (CliConfigRemoveCommand) this.injectBean(resolutionContext, context, bean);
    }

    protected Object injectBean(BeanResolutionContext resolutionContext, BeanContext context, Object bean) {
        this.setFieldWithReflection(resolutionContext, context, 0, (CliConfigRemoveCommand)bean, (CliConfigRemoveCall)super.getBeanForField(resolutionContext, context, 0, null));
        return super.injectBean(resolutionContext, context, bean);
    }

    public $CliConfigRemoveCommand$Definition() {
        this(CliConfigRemoveCommand.class, CONSTRUCTOR);
    }

    protected $CliConfigRemoveCommand$Definition(Class type, MethodOrFieldReference constructor) {
        super(type, constructor, $CliConfigRemoveCommand$Definition$Reference.$ANNOTATION_METADATA, null, INJECTION_FIELDS, null, null, $TYPE_ARGUMENTS, Optional.empty(), false, false, false, false, false, false, false, false);
    }

    static {
        INJECTION_FIELDS = new FieldReference[]{new FieldReference(CliConfigRemoveCommand.class, Argument.of(CliConfigRemoveCall.class, "call", new DefaultAnnotationMetadata((Map) AnnotationUtil.mapOf("javax.inject.Inject", Collections.EMPTY_MAP), Collections.EMPTY_MAP, Collections.EMPTY_MAP, (Map) AnnotationUtil.mapOf("javax.inject.Inject", Collections.EMPTY_MAP), Collections.EMPTY_MAP, false, true), null), true)};
        $TYPE_ARGUMENTS = AnnotationUtil.mapOf("java.util.concurrent.Callable", new Argument[]{Argument.of(Integer.class, "V")});
        CONSTRUCTOR = new MethodReference(CliConfigRemoveCommand.class, "<init>", null, null, false);
    }
}
