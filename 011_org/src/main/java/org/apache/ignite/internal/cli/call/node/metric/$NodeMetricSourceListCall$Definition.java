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
import org.apache.ignite.rest.client.model.MetricSource;

/**
 * Definition of the {@link NodeMetricSourceListCall} bean.
 */
@Generated
class $NodeMetricSourceListCall$Definition extends AbstractInitializableBeanDefinition<NodeMetricSourceListCall> implements BeanFactory<NodeMetricSourceListCall> {
  private static final AbstractInitializableBeanDefinition.MethodOrFieldReference $CONSTRUCTOR = new AbstractInitializableBeanDefinition.MethodReference(NodeMetricSourceListCall.class, "<init>", new Argument[]{Argument.of(ApiClientFactory.class,"clientFactory")}, null, false);

  private static final Map $TYPE_ARGUMENTS = AnnotationUtil.mapOf(
          "org.apache.ignite.internal.cli.core.call.Call", new Argument[]{Argument.of(UrlCallInput.class,"IT"),Argument.of(List.class, "OT",null,new Argument[]{Argument.ofTypeVariable(MetricSource.class,"E")})}
  );

  @Override
  public NodeMetricSourceListCall build(BeanResolutionContext resolutionContext, BeanContext context, BeanDefinition<NodeMetricSourceListCall> definition) {
    NodeMetricSourceListCall $instance = new NodeMetricSourceListCall((ApiClientFactory) super.getBeanForConstructorArgument(resolutionContext, context, 0, null)
    );
    return (NodeMetricSourceListCall) injectBean(resolutionContext, context, $instance);
  }

  @Override
  protected Object injectBean(BeanResolutionContext resolutionContext, BeanContext context, Object bean) {
    NodeMetricSourceListCall $instance = (NodeMetricSourceListCall) bean;

    return super.injectBean(resolutionContext, context, bean);
  }

  /**
   * Default Constructor.
   */
  public $NodeMetricSourceListCall$Definition() {
    this(NodeMetricSourceListCall.class, $CONSTRUCTOR);
  }

  /**
   * Constructor for subtypes.
   *
   * @param beanType The concrete bean type
   * @param constructor The constructor
   */
  protected $NodeMetricSourceListCall$Definition(Class beanType,
        AbstractInitializableBeanDefinition.MethodOrFieldReference constructor) {
    super(beanType, constructor, $NodeMetricSourceListCall$Definition$Reference.$ANNOTATION_METADATA, null, null, null, null, $TYPE_ARGUMENTS, Optional.of("javax.inject.Singleton"), false, false, false, true, false, false, false, false);
  }
}
