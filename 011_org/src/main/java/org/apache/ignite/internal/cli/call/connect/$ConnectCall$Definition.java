package org.apache.ignite.internal.cli.call.connect;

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

import org.apache.ignite.internal.cli.config.ConfigManagerProvider;
import org.apache.ignite.internal.cli.core.repl.Session;
import org.apache.ignite.internal.cli.core.rest.ApiClientFactory;
import org.apache.ignite.internal.cli.core.rest.TokenStore;
import org.apache.ignite.internal.cli.event.EventPublisher;

@Generated
class $ConnectCall$Definition extends AbstractInitializableBeanDefinition<ConnectCall> implements BeanFactory<ConnectCall> {
  private static final AbstractInitializableBeanDefinition.MethodOrFieldReference $CONSTRUCTOR = new AbstractInitializableBeanDefinition.MethodReference(ConnectCall.class, "<init>", new Argument[] {Argument.of(Session.class,"session"),Argument.of(ApiClientFactory.class,"clientFactory"),Argument.of(EventPublisher.class,"eventPublisher"),Argument.of(ConnectSuccessCall.class,"connectSuccessCall"),Argument.of(ConnectionChecker.class,"connectionChecker"),Argument.of(ConfigManagerProvider.class,"configManagerProvider"),Argument.of(TokenStore.class,"tokenStore")}, null, false);

  private static final Map $TYPE_ARGUMENTS = AnnotationUtil.mapOf("org.apache.ignite.internal.cli.core.call.Call", new Argument[] {Argument.of(ConnectCallInput.class,"IT"),Argument.of(String.class,"OT")});

  @Override
  public ConnectCall build(BeanResolutionContext resolutionContext, BeanContext context, BeanDefinition<ConnectCall> bd) {
    ConnectCall bean = new ConnectCall(
      (org.apache.ignite.internal.cli.core.repl.Session) super.getBeanForConstructorArgument(resolutionContext, context, 0, null),
      (org.apache.ignite.internal.cli.core.rest.ApiClientFactory) super.getBeanForConstructorArgument(resolutionContext, context, 1, null),
      (org.apache.ignite.internal.cli.event.EventPublisher) super.getBeanForConstructorArgument(resolutionContext, context, 2, null),
      (org.apache.ignite.internal.cli.call.connect.ConnectSuccessCall) super.getBeanForConstructorArgument(resolutionContext, context, 3, null),
      (org.apache.ignite.internal.cli.call.connect.ConnectionChecker) super.getBeanForConstructorArgument(resolutionContext, context, 4, null),
      (org.apache.ignite.internal.cli.config.ConfigManagerProvider) super.getBeanForConstructorArgument(resolutionContext, context, 5, null),
      (org.apache.ignite.internal.cli.core.rest.TokenStore) super.getBeanForConstructorArgument(resolutionContext, context, 6, null)
    );
    return (ConnectCall) injectBean(resolutionContext, context, bean);
  }

  @Override
  protected Object injectBean(BeanResolutionContext resolutionContext, BeanContext context, Object bean) {
    ConnectCall casted = (ConnectCall) bean;
    return super.injectBean(resolutionContext, context, bean);
  }

  public $ConnectCall$Definition() {
    this(ConnectCall.class, $CONSTRUCTOR);
  }

  protected $ConnectCall$Definition(Class<ConnectCall> type,
      AbstractInitializableBeanDefinition.MethodOrFieldReference constructor) {
    super(type, constructor, $ConnectCall$Definition$Reference.$ANNOTATION_METADATA, null, null, null, null, $TYPE_ARGUMENTS, Optional.of("javax.inject.Singleton"), false, false, false, true, false, false, false, false);
  }
}
