package org.apache.ignite.internal.cli.call.connect;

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

import org.apache.ignite.internal.cli.core.call.EmptyCallInput;
import org.apache.ignite.internal.cli.core.repl.Session;
import org.apache.ignite.internal.cli.event.EventPublisher;

@Generated
class $DisconnectCall$Definition extends AbstractInitializableBeanDefinition<DisconnectCall>
    implements
        BeanFactory<DisconnectCall> {
  private static final AbstractInitializableBeanDefinition.MethodOrFieldReference $CONSTRUCTOR = new AbstractInitializableBeanDefinition.MethodReference(DisconnectCall.class,"<init>",new Argument[]{io.micronaut.core.type.Argument.of(Session.class,"session"),Argument.of(EventPublisher.class,"eventPublisher")},null,false);

  private static final Map $TYPE_ARGUMENTS = AnnotationUtil.mapOf("org.apache.ignite.internal.cli.core.call.Call",new Argument[]{io.micronaut.core.type.Argument.of(EmptyCallInput.class,"IT"),Argument.of(String.class,"OT")});

  @Override
  public DisconnectCall build(BeanResolutionContext resolutionContext,
                      BeanContext context, BeanDefinition<DisconnectCall> definition) {
    DisconnectCall beanInstance_001 = new org.apache.ignite.internal.cli.call.connect.DisconnectCall((org.apache.ignite.internal.cli.core.repl.Session) super.getBeanForConstructorArgument(resolutionContext,context,0,null),(org.apache.ignite.internal.cli.event.EventPublisher) super.getBeanForConstructorArgument(resolutionContext,context,1,null));
    return (DisconnectCall) injectBean(resolutionContext,context,beanInstance_001);
  }

  @Override
  protected Object injectBean(BeanResolutionContext resolutionContext,
      BeanContext context, Object bean) {
    DisconnectCall beanInstance = (DisconnectCall) bean;
    return super.injectBean(resolutionContext,context,bean);
  }

  public $DisconnectCall$Definition() {
    this(DisconnectCall.class,$CONSTRUCTOR);
  }

  protected $DisconnectCall$Definition(Class<DisconnectCall> type,
      io.micronaut.context.AbstractInitializableBeanDefinition.MethodOrFieldReference constructor) {
    super(type, constructor, $DisconnectCall$Definition$Reference.$ANNOTATION_METADATA, null, null, null, null, $TYPE_ARGUMENTS, Optional.of("javax.inject.Singleton"), false, false, false, true, false, false, false, false);
  }


}
