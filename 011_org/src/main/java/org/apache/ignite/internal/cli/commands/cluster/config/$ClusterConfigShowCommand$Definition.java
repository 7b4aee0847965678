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

import org.apache.ignite.internal.cli.call.configuration.ClusterConfigShowCall;

/**
 * Bean definition for {@link ClusterConfigShowCommand}.
 *
 */
@Generated
class $ClusterConfigShowCommand$Definition extends AbstractInitializableBeanDefinition<ClusterConfigShowCommand> implements BeanFactory<ClusterConfigShowCommand> {
    private static final MethodOrFieldReference $CONSTRUCTOR = new MethodReference(ClusterConfigShowCommand.class, "<init>", null, null, false);
    private static final FieldReference[] $INJECTION_FIELDS = new FieldReference[] { new FieldReference(ClusterConfigShowCommand.class, Argument.of(ClusterConfigShowCall.class, "call", new DefaultAnnotationMetadata((Map) AnnotationUtil.mapOf("javax.inject.Inject", Collections.EMPTY_MAP), Collections.EMPTY_MAP, Collections.EMPTY_MAP, (Map) AnnotationUtil.mapOf("javax.inject.Inject", Collections.EMPTY_MAP), Collections.EMPTY_MAP, false, true), null), true) };
    private static final Map $TYPE_ARGUMENTS = (Map) AnnotationUtil.mapOf("java.util.concurrent.Callable", new Argument[]{ Argument.of(Integer.class, "V") });

    /**
    * Build the bean definition
    */
    public $ClusterConfigShowCommand$Definition() {
        this(ClusterConfigShowCommand.class, $CONSTRUCTOR);
    }

    /**
    * @param beanType The bean type
    * @param constructor The reference to the constructor
    */
    protected $ClusterConfigShowCommand$Definition(Class beanType, MethodOrFieldReference constructor) {
        super(beanType, constructor, $ClusterConfigShowCommand$Definition$Reference.$ANNOTATION_METADATA, null, $INJECTION_FIELDS, null, null, $TYPE_ARGUMENTS, Optional.empty(), false, false, false, false, false, false, false, false);
    }

    @Override
    @SuppressWarnings({"unchecked"})
    public ClusterConfigShowCommand build(BeanResolutionContext resolutionContext, BeanContext context, BeanDefinition<ClusterConfigShowCommand> definition) {
        final ClusterConfigShowCommand $instance = new ClusterConfigShowCommand();
        return (ClusterConfigShowCommand) injectBean(resolutionContext, context, $instance);
    }

    @Override
    @SuppressWarnings({"unchecked"})
    protected Object injectBean(BeanResolutionContext resolutionContext, BeanContext context, Object bean) {
        setFieldWithReflection(resolutionContext, context, 0, (ClusterConfigShowCommand)bean, (ClusterConfigShowCall)super.getBeanForField(resolutionContext, context, 0, null));
        return super.injectBean(resolutionContext, context, bean);
    }

}
