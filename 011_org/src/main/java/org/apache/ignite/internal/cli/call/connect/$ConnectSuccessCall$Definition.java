package org.apache.ignite.internal.cli.call.connect;

import io.micronaut.context.AbstractInitializableBeanDefinition;
import io.micronaut.context.AbstractInitializableBeanDefinition.MethodOrFieldReference;
import io.micronaut.context.AbstractInitializableBeanDefinition.MethodReference;
import io.micronaut.context.BeanContext;
import io.micronaut.context.BeanResolutionContext;
import io.micronaut.core.annotation.Generated;
import io.micronaut.core.type.Argument;
import io.micronaut.inject.BeanDefinition;
import io.micronaut.inject.BeanFactory;

import java.util.Optional;

import org.apache.ignite.internal.cli.config.StateConfigProvider;
import org.apache.ignite.internal.cli.core.rest.ApiClientFactory;
import org.apache.ignite.internal.cli.event.EventPublisher;

@Generated
class $ConnectSuccessCall$Definition extends AbstractInitializableBeanDefinition<ConnectSuccessCall> implements BeanFactory<ConnectSuccessCall> {
  private static final AbstractInitializableBeanDefinition.MethodOrFieldReference $CONSTRUCTOR = new AbstractInitializableBeanDefinition.MethodReference(ConnectSuccessCall.class, "<init>", new Argument[] {Argument.of(StateConfigProvider.class,"stateConfigProvider"),Argument.of(EventPublisher.class,"eventPublisher"),Argument.of(ApiClientFactory.class,"clientFactory")}, null, false);

  @Override
  public ConnectSuccessCall build(BeanResolutionContext resolutionContext, BeanContext context, BeanDefinition<ConnectSuccessCall> bd) {
    ConnectSuccessCall bean = new ConnectSuccessCall(
      (org.apache.ignite.internal.cli.config.StateConfigProvider) super.getBeanForConstructorArgument(resolutionContext, context, 0, null),
      (org.apache.ignite.internal.cli.event.EventPublisher) super.getBeanForConstructorArgument(resolutionContext, context, 1, null),
      (org.apache.ignite.internal.cli.core.rest.ApiClientFactory) super.getBeanForConstructorArgument(resolutionContext, context, 2, null)
    );
    return (ConnectSuccessCall) injectBean(resolutionContext, context, bean);
  }

  @Override
  protected Object injectBean(BeanResolutionContext resolutionContext, BeanContext context, Object bean) {
    ConnectSuccessCall casted = (ConnectSuccessCall) bean;
    return super.injectBean(resolutionContext, context, bean);
  }

  public $ConnectSuccessCall$Definition() {
    this(ConnectSuccessCall.class, $CONSTRUCTOR);
  }

  protected $ConnectSuccessCall$Definition(Class<ConnectSuccessCall> type,
      AbstractInitializableBeanDefinition.MethodOrFieldReference constructor) {
    super(type, constructor, $ConnectSuccessCall$Definition$Reference.$ANNOTATION_METADATA, null, null, null, null, null, Optional.of("javax.inject.Singleton"), false, false, false, true, false, false, false, false);
  }
}
