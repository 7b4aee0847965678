package org.apache.ignite.internal.cli.call.configuration;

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

import org.apache.ignite.internal.cli.core.rest.ApiClientFactory;

@Generated
class $NodeConfigUpdateCall$Definition extends AbstractInitializableBeanDefinition<NodeConfigUpdateCall> implements BeanFactory<NodeConfigUpdateCall> {
  private static final AbstractInitializableBeanDefinition.MethodOrFieldReference $CONSTRUCTOR = new AbstractInitializableBeanDefinition.MethodReference(NodeConfigUpdateCall.class, "<init>", new Argument[] {Argument.of(ApiClientFactory.class,"clientFactory")}, null, false);

  private static final Map $TYPE_ARGUMENTS = AnnotationUtil.mapOf("org.apache.ignite.internal.cli.core.call.Call", new Argument[] {Argument.of(NodeConfigUpdateCallInput.class,"IT"),Argument.of(String.class,"OT")});

  @Override
  public NodeConfigUpdateCall build(BeanResolutionContext resolutionContext, BeanContext context, BeanDefinition<NodeConfigUpdateCall> bd) {
    NodeConfigUpdateCall bean = new NodeConfigUpdateCall(
      (org.apache.ignite.internal.cli.core.rest.ApiClientFactory) super.getBeanForConstructorArgument(resolutionContext, context, 0, null)
    );
    return (NodeConfigUpdateCall) injectBean(resolutionContext, context, bean);
  }

  @Override
  protected Object injectBean(BeanResolutionContext resolutionContext, BeanContext context, Object bean) {
    NodeConfigUpdateCall casted = (NodeConfigUpdateCall) bean;
    return super.injectBean(resolutionContext, context, bean);
  }

  public $NodeConfigUpdateCall$Definition() {
    this(NodeConfigUpdateCall.class, $CONSTRUCTOR);
  }

  protected $NodeConfigUpdateCall$Definition(Class<NodeConfigUpdateCall> type,
      AbstractInitializableBeanDefinition.MethodOrFieldReference constructor) {
    super(type, constructor, $NodeConfigUpdateCall$Definition$Reference.$ANNOTATION_METADATA, null, null, null, null, $TYPE_ARGUMENTS, Optional.of("javax.inject.Singleton"), false, false, false, true, false, false, false, false);
  }
}
