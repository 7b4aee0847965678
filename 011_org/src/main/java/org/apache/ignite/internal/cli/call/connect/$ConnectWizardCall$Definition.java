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
import org.apache.ignite.internal.cli.core.rest.TokenStore;

@Generated
class $ConnectWizardCall$Definition extends AbstractInitializableBeanDefinition<ConnectWizardCall> implements BeanFactory<ConnectWizardCall> {
  private static final AbstractInitializableBeanDefinition.MethodOrFieldReference $CONSTRUCTOR = new AbstractInitializableBeanDefinition.MethodReference(ConnectWizardCall.class, "<init>", new Argument[] {Argument.of(ConnectCall.class,"connectCall"),Argument.of(ConnectionChecker.class,"connectionChecker"),Argument.of(ConnectSuccessCall.class,"connectSuccessCall"),Argument.of(ConfigManagerProvider.class,"configManagerProvider"),Argument.of(TokenStore.class,"tokenStore")}, null, false);

  private static final Map $TYPE_ARGUMENTS = AnnotationUtil.mapOf("org.apache.ignite.internal.cli.core.call.Call", new Argument[] {Argument.of(ConnectCallInput.class,"IT"),Argument.of(String.class,"OT")});

  @Override
  public ConnectWizardCall build(BeanResolutionContext resolutionContext, BeanContext context, BeanDefinition<ConnectWizardCall> bd) {
    ConnectWizardCall bean = new ConnectWizardCall(
      (org.apache.ignite.internal.cli.call.connect.ConnectCall) super.getBeanForConstructorArgument(resolutionContext, context, 0, null),
      (org.apache.ignite.internal.cli.call.connect.ConnectionChecker) super.getBeanForConstructorArgument(resolutionContext, context, 1, null),
      (org.apache.ignite.internal.cli.call.connect.ConnectSuccessCall) super.getBeanForConstructorArgument(resolutionContext, context, 2, null),
      (org.apache.ignite.internal.cli.config.ConfigManagerProvider) super.getBeanForConstructorArgument(resolutionContext, context, 3, null),
      (org.apache.ignite.internal.cli.core.rest.TokenStore) super.getBeanForConstructorArgument(resolutionContext, context, 4, null)
    );
    return (ConnectWizardCall) injectBean(resolutionContext, context, bean);
  }

  @Override
  protected Object injectBean(BeanResolutionContext resolutionContext, BeanContext context, Object bean) {
    ConnectWizardCall casted = (ConnectWizardCall) bean;
    return super.injectBean(resolutionContext, context, bean);
  }

  public $ConnectWizardCall$Definition() {
    this(ConnectWizardCall.class, $CONSTRUCTOR);
  }

  protected $ConnectWizardCall$Definition(Class<ConnectWizardCall> type,
      AbstractInitializableBeanDefinition.MethodOrFieldReference constructor) {
    super(type, constructor, $ConnectWizardCall$Definition$Reference.$ANNOTATION_METADATA, null, null, null, null, $TYPE_ARGUMENTS, Optional.of("javax.inject.Singleton"), false, false, false, true, false, false, false, false);
  }
}
