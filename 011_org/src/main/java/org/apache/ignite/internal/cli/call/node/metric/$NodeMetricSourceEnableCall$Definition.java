package org.apache.ignite.internal.cli.call.node.metric;

import io.micronaut.context.AbstractInitializableBeanDefinition;
import io.micronaut.context.BeanContext;
import io.micronaut.context.BeanResolutionContext;
import io.micronaut.core.annotation.AnnotationUtil;
import io.micronaut.core.annotation.Generated;
import io.micronaut.core.type.Argument;
import io.micronaut.inject.BeanDefinition;
import io.micronaut.inject.BeanFactory;

import java.util.Map;
import java.util.Optional;

import org.apache.ignite.internal.cli.call.metric.MetricSourceEnableCallInput;
import org.apache.ignite.internal.cli.core.rest.ApiClientFactory;

/**
 * Definition of the {@link NodeMetricSourceEnableCall} bean.
 */
@Generated
class $NodeMetricSourceEnableCall$Definition extends AbstractInitializableBeanDefinition<NodeMetricSourceEnableCall> implements BeanFactory<NodeMetricSourceEnableCall> {
  private static final AbstractInitializableBeanDefinition.MethodOrFieldReference $CONSTRUCTOR = new AbstractInitializableBeanDefinition.MethodReference(NodeMetricSourceEnableCall.class, "<init>", new Argument[]{Argument.of(ApiClientFactory.class,"clientFactory")}, null, false);

  private static final Map $TYPE_ARGUMENTS = AnnotationUtil.mapOf(
          "org.apache.ignite.internal.cli.core.call.Call", new Argument[]{Argument.of(MetricSourceEnableCallInput.class,"IT"),Argument.of(String.class,"OT")}
  );

  @Override
  public NodeMetricSourceEnableCall build(BeanResolutionContext resolutionContext, BeanContext context, BeanDefinition<NodeMetricSourceEnableCall> definition) {
    NodeMetricSourceEnableCall $instance = new NodeMetricSourceEnableCall((ApiClientFactory) super.getBeanForConstructorArgument(resolutionContext, context, 0, null)
    );
    return (NodeMetricSourceEnableCall) injectBean(resolutionContext, context, $instance);
  }

  @Override
  protected Object injectBean(BeanResolutionContext resolutionContext, BeanContext context, Object bean) {
    NodeMetricSourceEnableCall $instance = (NodeMetricSourceEnableCall) bean;

    return super.injectBean(resolutionContext, context, bean);
  }

  /**
   * Default Constructor.
   */
  public $NodeMetricSourceEnableCall$Definition() {
    this(NodeMetricSourceEnableCall.class, $CONSTRUCTOR);
  }

  /**
   * Constructor for subtypes.
   *
   * @param beanType The concrete bean type
   * @param constructor The constructor
   */
  protected $NodeMetricSourceEnableCall$Definition(Class beanType,
        AbstractInitializableBeanDefinition.MethodOrFieldReference constructor) {
    super(beanType, constructor, $NodeMetricSourceEnableCall$Definition$Reference.$ANNOTATION_METADATA, null, null, null, null, $TYPE_ARGUMENTS, Optional.of("javax.inject.Singleton"), false, false, false, true, false, false, false, false);
  }
}
