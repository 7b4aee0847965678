package org.apache.ignite.internal.cli.call.distribution;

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

import org.apache.ignite.internal.cli.core.call.UrlCallInput;
import org.apache.ignite.internal.cli.core.rest.ApiClientFactory;

@Generated
class $BalanceLeasesCall$Definition extends AbstractInitializableBeanDefinition<BalanceLeasesCall>
    implements
        BeanFactory<BalanceLeasesCall> {
  private static final AbstractInitializableBeanDefinition.MethodOrFieldReference $CONSTRUCTOR = new AbstractInitializableBeanDefinition.MethodReference(BalanceLeasesCall.class,"<init>",new Argument[]{io.micronaut.core.type.Argument.of(ApiClientFactory.class,"clientFactory")},null,false);

  private static final Map $TYPE_ARGUMENTS = AnnotationUtil.mapOf("org.apache.ignite.internal.cli.core.call.Call",new Argument[]{io.micronaut.core.type.Argument.of(UrlCallInput.class,"IT"),Argument.of(String.class,"OT")});

  @Override
  public BalanceLeasesCall build(BeanResolutionContext resolutionContext,
                      BeanContext context, BeanDefinition<BalanceLeasesCall> definition) {
    BalanceLeasesCall beanInstance_001 = new org.apache.ignite.internal.cli.call.distribution.BalanceLeasesCall((org.apache.ignite.internal.cli.core.rest.ApiClientFactory) super.getBeanForConstructorArgument(resolutionContext,context,0,null));
    return (BalanceLeasesCall) injectBean(resolutionContext,context,beanInstance_001);
  }

  @Override
  protected Object injectBean(BeanResolutionContext resolutionContext,
      BeanContext context, Object bean) {
    BalanceLeasesCall beanInstance = (BalanceLeasesCall) bean;
    return super.injectBean(resolutionContext,context,bean);
  }

  public $BalanceLeasesCall$Definition() {
    this(BalanceLeasesCall.class,$CONSTRUCTOR);
  }

  protected $BalanceLeasesCall$Definition(Class<BalanceLeasesCall> type,
      io.micronaut.context.AbstractInitializableBeanDefinition.MethodOrFieldReference constructor) {
    super(type, constructor, $BalanceLeasesCall$Definition$Reference.$ANNOTATION_METADATA, null, null, null, null, $TYPE_ARGUMENTS, Optional.of("javax.inject.Singleton"), false, false, false, true, false, false, false, false);
  }


}
