package org.apache.ignite.internal.cli.commands.node.metric;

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

import org.apache.ignite.internal.cli.call.node.metric.NodeMetricSourceEnableCall;

/**
 * Bean definition for {@link NodeMetricSourceDisableReplCommand}.
 */
@Generated
class $NodeMetricSourceDisableReplCommand$Definition extends AbstractInitializableBeanDefinition<NodeMetricSourceDisableReplCommand> implements BeanFactory<NodeMetricSourceDisableReplCommand> {
    private static final AbstractInitializableBeanDefinition.MethodOrFieldReference $CONSTRUCTOR = new AbstractInitializableBeanDefinition.MethodReference(NodeMetricSourceDisableReplCommand.class, "<init>", null, null, false);
    private static final AbstractInitializableBeanDefinition.FieldReference[] $INJECTION_FIELDS = new AbstractInitializableBeanDefinition.FieldReference[]{new AbstractInitializableBeanDefinition.FieldReference(NodeMetricSourceDisableReplCommand.class, Argument.of(NodeMetricSourceEnableCall.class, "call", new DefaultAnnotationMetadata((Map) AnnotationUtil.mapOf("javax.inject.Inject", Collections.EMPTY_MAP), Collections.EMPTY_MAP, Collections.EMPTY_MAP, (Map) AnnotationUtil.mapOf("javax.inject.Inject", Collections.EMPTY_MAP), Collections.EMPTY_MAP, false, true), null), true)};
    private static final Map $TYPE_ARGUMENTS = (Map) AnnotationUtil.mapOf("java.util.concurrent.Callable", new Argument[]{Argument.of(Integer.class, "V")});

    public NodeMetricSourceDisableReplCommand build(BeanResolutionContext resolutionContext, BeanContext context, BeanDefinition<NodeMetricSourceDisableReplCommand> definition) {
        NodeMetricSourceDisableReplCommand $instance = new NodeMetricSourceDisableReplCommand();
        return (NodeMetricSourceDisableReplCommand) this.injectBean(resolutionContext, context, $instance);
    }

    @Override
    protected Object injectBean(BeanResolutionContext resolutionContext, BeanContext context, Object bean) {
        NodeMetricSourceDisableReplCommand item = (NodeMetricSourceDisableReplCommand) bean;
        this.setFieldWithReflection(resolutionContext, context, 0, item, (NodeMetricSourceEnableCall) super.getBeanForField(resolutionContext, context, 0, null));
        return super.injectBean(resolutionContext, context, bean);
    }

    public $NodeMetricSourceDisableReplCommand$Definition() {
        this(NodeMetricSourceDisableReplCommand.class, $CONSTRUCTOR);
    }

    protected $NodeMetricSourceDisableReplCommand$Definition(Class beanType, AbstractInitializableBeanDefinition.MethodOrFieldReference constructorReference) {
        super(beanType, constructorReference, $NodeMetricSourceDisableReplCommand$Definition$Reference.$ANNOTATION_METADATA, null, $INJECTION_FIELDS, null, null, $TYPE_ARGUMENTS, Optional.empty(), false, false, false, false, false, false, false, false);
    }
}
