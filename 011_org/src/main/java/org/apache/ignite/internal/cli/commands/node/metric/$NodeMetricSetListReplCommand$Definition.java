package org.apache.ignite.internal.cli.commands.node.metric;

import io.micronaut.context.AbstractInitializableBeanDefinition;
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

import org.apache.ignite.internal.cli.call.node.metric.NodeMetricSetListCall;

@Generated
class $NodeMetricSetListReplCommand$Definition extends AbstractInitializableBeanDefinition<NodeMetricSetListReplCommand> implements BeanFactory<NodeMetricSetListReplCommand> {
	private static final AbstractInitializableBeanDefinition.MethodOrFieldReference $CONSTRUCTOR;
	private static final AbstractInitializableBeanDefinition.FieldReference[] $INJECTION_FIELDS = new AbstractInitializableBeanDefinition.FieldReference[]{new AbstractInitializableBeanDefinition.FieldReference(NodeMetricSetListReplCommand.class, Argument.of(NodeMetricSetListCall.class, "call", new DefaultAnnotationMetadata((Map) AnnotationUtil.mapOf("javax.inject.Inject", Collections.emptyMap()), Collections.emptyMap(), Collections.emptyMap(), (Map) AnnotationUtil.mapOf("javax.inject.Inject", Collections.emptyMap()), Collections.emptyMap(), false, true), null), true)};
	private static final Map $TYPE_ARGUMENTS;
	
	public NodeMetricSetListReplCommand build(BeanResolutionContext resolutionContext, BeanContext beanContext, BeanDefinition<NodeMetricSetListReplCommand> definition) {
		return (NodeMetricSetListReplCommand)this.injectBean(resolutionContext, beanContext, new NodeMetricSetListReplCommand());
	}
	
	@Override
	protected Object injectBean(BeanResolutionContext resolutionContext, BeanContext beanContext, Object bean) {
		this.setFieldWithReflection(resolutionContext, beanContext, 0, (NodeMetricSetListReplCommand)bean, (NodeMetricSetListCall)super.getBeanForField(resolutionContext, beanContext, 0, null));
		return super.injectBean(resolutionContext, beanContext, bean);
	}
	
	public $NodeMetricSetListReplCommand$Definition() {
		this(NodeMetricSetListReplCommand.class, $CONSTRUCTOR);
	}
	
	protected $NodeMetricSetListReplCommand$Definition(Class beanType, AbstractInitializableBeanDefinition.MethodOrFieldReference constructor) {
		super(beanType, constructor, $NodeMetricSetListReplCommand$Definition$Reference.$ANNOTATION_METADATA, null, $INJECTION_FIELDS, null, null, $TYPE_ARGUMENTS, Optional.empty(), false, false, false, false, false, false, false, false);
	}
	
	static {
		$CONSTRUCTOR = new AbstractInitializableBeanDefinition.MethodReference(NodeMetricSetListReplCommand.class, "<init>", (Argument[])null, (AnnotationMetadata)null, false);
		$TYPE_ARGUMENTS = (Map) AnnotationUtil.mapOf("java.util.concurrent.Callable", new Argument[]{Argument.of(Integer.class, "V")});
	}
}
