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

import org.apache.ignite.internal.cli.core.rest.ApiClientFactory;

@Generated
class $ResetDistributionCall$Definition extends AbstractInitializableBeanDefinition<ResetDistributionCall>
    implements
        BeanFactory<ResetDistributionCall> {
  private static final AbstractInitializableBeanDefinition.MethodOrFieldReference $CONSTRUCTOR = new AbstractInitializableBeanDefinition.MethodReference(ResetDistributionCall.class,"<init>",new Argument[]{io.micronaut.core.type.Argument.of(ApiClientFactory.class,"clientFactory")},null,false);

  private static final Map $TYPE_ARGUMENTS = AnnotationUtil.mapOf("org.apache.ignite.internal.cli.core.call.Call",new Argument[]{io.micronaut.core.type.Argument.of(ResetDistributionCallInput.class,"IT"),Argument.of(String.class,"OT")});

  @Override
  public ResetDistributionCall build(BeanResolutionContext resolutionContext,
                      BeanContext context, BeanDefinition<ResetDistributionCall> definition) {
    ResetDistributionCall beanInstance_001 = new org.apache.ignite.internal.cli.call.distribution.ResetDistributionCall((org.apache.ignite.internal.cli.core.rest.ApiClientFactory) super.getBeanForConstructorArgument(resolutionContext,context,0,null));
    return (ResetDistributionCall) injectBean(resolutionContext,context,beanInstance_001);
  }

  @Override
  protected Object injectBean(BeanResolutionContext resolutionContext,
      BeanContext context, Object bean) {
    ResetDistributionCall beanInstance = (ResetDistributionCall) bean;
    return super.injectBean(resolutionContext,context,bean);
  }

  public $ResetDistributionCall$Definition() {
    this(ResetDistributionCall.class,$CONSTRUCTOR);
  }

  protected $ResetDistributionCall$Definition(Class<ResetDistributionCall> type,
      io.micronaut.context.AbstractInitializableBeanDefinition.MethodOrFieldReference constructor) {
    super(type, constructor, $ResetDistributionCall$Definition$Reference.$ANNOTATION_METADATA, null, null, null, null, $TYPE_ARGUMENTS, Optional.of("javax.inject.Singleton"), false, false, false, true, false, false, false, false);
  }


}
