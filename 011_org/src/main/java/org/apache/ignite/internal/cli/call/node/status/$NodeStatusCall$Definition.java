package org.apache.ignite.internal.cli.call.node.status;

import io.micronaut.context.AbstractInitializableBeanDefinition;
import io.micronaut.context.AbstractInitializableBeanDefinition.MethodOrFieldReference;
import io.micronaut.context.AbstractInitializableBeanDefinition.MethodReference;
import io.micronaut.context.BeanContext;
import io.micronaut.context.BeanResolutionContext;
import io.micronaut.core.annotation.AnnotationUtil;
import io.micronaut.core.annotation.Generated;
import io.micronaut.core.type.Argument;
import io.micronaut.inject.BeanDefinition;
import io.micronaut.inject.BeanFactory;

import java.util.Map;
import java.util.Optional;

import org.apache.ignite.internal.cli.core.call.UrlCallInput;
import org.apache.ignite.internal.cli.core.rest.ApiClientFactory;

@Generated
class $NodeStatusCall$Definition extends AbstractInitializableBeanDefinition<NodeStatusCall> implements BeanFactory<NodeStatusCall> {
  private static final AbstractInitializableBeanDefinition.MethodOrFieldReference $CONSTRUCTOR;

  private static final Map $TYPE_ARGUMENTS;

  static {
    $CONSTRUCTOR = new AbstractInitializableBeanDefinition.MethodReference(NodeStatusCall.class, "<init>", new Argument[] {
      Argument.of(ApiClientFactory.class,"clientFactory")
    }, null, false);
    $TYPE_ARGUMENTS = (Map) AnnotationUtil.mapOf(
      "org.apache.ignite.internal.cli.core.call.Call", new Argument[] {Argument.of(UrlCallInput.class,"IT"),Argument.of(NodeStatus.class,"OT")}
    );
  }

  @Override
  public NodeStatusCall build(BeanResolutionContext resolutionContext, BeanContext beanContext, BeanDefinition definition) {
    return (NodeStatusCall) injectBean(resolutionContext, beanContext, new NodeStatusCall((ApiClientFactory) super.getBeanForConstructorArgument(resolutionContext, beanContext, 0, null)));
  }

  @Override
  protected Object injectBean(BeanResolutionContext resolutionContext, BeanContext beanContext, Object bean) {
    NodeStatusCall $bean = (NodeStatusCall) bean;
    return super.injectBean(resolutionContext, beanContext, bean);
  }

  public $NodeStatusCall$Definition() {
    this(NodeStatusCall.class, $CONSTRUCTOR);
  }

  protected $NodeStatusCall$Definition(Class beanType, AbstractInitializableBeanDefinition.MethodOrFieldReference constructor) {
    super(beanType, constructor, $NodeStatusCall$Definition$Reference.$ANNOTATION_METADATA, null, null, null, null, $TYPE_ARGUMENTS, Optional.of("javax.inject.Singleton"), false, false, false, true, false, false, false, false);
  }
}
