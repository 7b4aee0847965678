package org.apache.ignite.internal.cli.commands.cluster.config;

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

import org.apache.ignite.internal.cli.call.configuration.ClusterConfigUpdateCall;

/**
 * Bean definition for {@link ClusterConfigUpdateCommand}.
 *
 */
@Generated
class $ClusterConfigUpdateCommand$Definition extends AbstractInitializableBeanDefinition<ClusterConfigUpdateCommand> implements BeanFactory<ClusterConfigUpdateCommand> {
    private static final MethodOrFieldReference $CONSTRUCTOR = new MethodReference(ClusterConfigUpdateCommand.class, "<init>", null, null, false);
    private static final FieldReference[] $INJECTION_FIELDS = new FieldReference[] { new FieldReference(ClusterConfigUpdateCommand.class, Argument.of(ClusterConfigUpdateCall.class, "call", new DefaultAnnotationMetadata((Map) AnnotationUtil.mapOf("javax.inject.Inject", Collections.EMPTY_MAP), Collections.EMPTY_MAP, Collections.EMPTY_MAP, (Map) AnnotationUtil.mapOf("javax.inject.Inject", Collections.EMPTY_MAP), Collections.EMPTY_MAP, false, true), null), false) };
    private static final Map $TYPE_ARGUMENTS = (Map) AnnotationUtil.mapOf("java.util.concurrent.Callable", new Argument[]{ Argument.of(Integer.class, "V") });

    /**
    * Build the bean definition
    */
    public $ClusterConfigUpdateCommand$Definition() {
        this(ClusterConfigUpdateCommand.class, $CONSTRUCTOR);
    }

    /**
    * @param beanType The bean type
    * @param constructor The reference to the constructor
    */
    protected $ClusterConfigUpdateCommand$Definition(Class beanType, MethodOrFieldReference constructor) {
        super(beanType, constructor, $ClusterConfigUpdateCommand$Definition$Reference.$ANNOTATION_METADATA, null, $INJECTION_FIELDS, null, null, $TYPE_ARGUMENTS, Optional.empty(), false, false, false, false, false, false, false, false);
    }

    @Override
    @SuppressWarnings({"unchecked"})
    public ClusterConfigUpdateCommand build(BeanResolutionContext resolutionContext, BeanContext context, BeanDefinition<ClusterConfigUpdateCommand> definition) {
        final ClusterConfigUpdateCommand $instance = new ClusterConfigUpdateCommand();
        return (ClusterConfigUpdateCommand) injectBean(resolutionContext, context, $instance);
    }

    @Override
    @SuppressWarnings({"unchecked"})
    protected Object injectBean(BeanResolutionContext resolutionContext, BeanContext context, Object bean) {
        ((ClusterConfigUpdateCommand)bean).call = (ClusterConfigUpdateCall)super.getBeanForField(resolutionContext, context, 0, null);
        return super.injectBean(resolutionContext, context, bean);
    }

}
