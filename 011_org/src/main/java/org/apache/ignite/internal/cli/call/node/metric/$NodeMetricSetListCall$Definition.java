package org.apache.ignite.internal.cli.call.node.metric;

import io.micronaut.context.AbstractInitializableBeanDefinition;
import io.micronaut.context.BeanContext;
import io.micronaut.context.BeanResolutionContext;
import io.micronaut.core.annotation.AnnotationUtil;
import io.micronaut.core.annotation.Generated;
import io.micronaut.core.type.Argument;
import io.micronaut.inject.BeanDefinition;
import io.micronaut.inject.BeanFactory;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.ignite.internal.cli.core.call.UrlCallInput;
import org.apache.ignite.internal.cli.core.rest.ApiClientFactory;
import org.apache.ignite.rest.client.model.MetricSet;

/**
 * Definition of the {@link NodeMetricSetListCall} bean.
 */
@Generated
class $NodeMetricSetListCall$Definition extends AbstractInitializableBeanDefinition<NodeMetricSetListCall> implements BeanFactory<NodeMetricSetListCall> {
  private static final AbstractInitializableBeanDefinition.MethodOrFieldReference $CONSTRUCTOR = new AbstractInitializableBeanDefinition.MethodReference(NodeMetricSetListCall.class, "<init>", new Argument[]{Argument.of(ApiClientFactory.class,"clientFactory")}, null, false);

  private static final Map $TYPE_ARGUMENTS = AnnotationUtil.mapOf(
          "org.apache.ignite.internal.cli.core.call.Call", new Argument[]{Argument.of(UrlCallInput.class,"IT"),Argument.of(List.class, "OT",null,new Argument[]{Argument.ofTypeVariable(MetricSet.class,"E")})}
  );

  @Override
  public NodeMetricSetListCall build(BeanResolutionContext resolutionContext, BeanContext context, BeanDefinition<NodeMetricSetListCall> definition) {
    NodeMetricSetListCall $instance = new NodeMetricSetListCall((ApiClientFactory) super.getBeanForConstructorArgument(resolutionContext, context, 0, null)
    );
    return (NodeMetricSetListCall) injectBean(resolutionContext, context, $instance);
  }

  @Override
  protected Object injectBean(BeanResolutionContext resolutionContext, BeanContext context, Object bean) {
    NodeMetricSetListCall $instance = (NodeMetricSetListCall) bean;

    return super.injectBean(resolutionContext, context, bean);
  }

  /**
   * Default Constructor.
   */
  public $NodeMetricSetListCall$Definition() {
    this(NodeMetricSetListCall.class, $CONSTRUCTOR);
  }

  /**
   * Constructor for subtypes.
   *
   * @param beanType The concrete bean type
   * @param constructor The constructor
   */
  protected $NodeMetricSetListCall$Definition(Class beanType,
        AbstractInitializableBeanDefinition.MethodOrFieldReference constructor) {
    super(beanType, constructor, $NodeMetricSetListCall$Definition$Reference.$ANNOTATION_METADATA, null, null, null, null, $TYPE_ARGUMENTS, Optional.of("javax.inject.Singleton"), false, false, false, true, false, false, false, false);
  }
}
