package org.apache.ignite.internal.cli.call.management.zone;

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

/**
 * Definition of the {@link ResetDataNodesCall} bean.
 */
@Generated
class $ResetDataNodesCall$Definition extends AbstractInitializableBeanDefinition<ResetDataNodesCall> implements BeanFactory<ResetDataNodesCall> {
  private static final AbstractInitializableBeanDefinition.MethodOrFieldReference $CONSTRUCTOR = new AbstractInitializableBeanDefinition.MethodReference(ResetDataNodesCall.class, "<init>", new Argument[]{Argument.of(ApiClientFactory.class,"clientFactory")}, null, false);

  private static final Map $TYPE_ARGUMENTS = (Map) AnnotationUtil.mapOf(
          "org.apache.ignite.internal.cli.core.call.Call", new Argument[]{Argument.of(ResetDataNodesCallInput.class,"IT"),Argument.of(String.class,"OT")}
  );

  @Override
  public ResetDataNodesCall build(BeanResolutionContext resolutionContext, BeanContext context, BeanDefinition<ResetDataNodesCall> definition) {
    ResetDataNodesCall $instance = new ResetDataNodesCall((ApiClientFactory) super.getBeanForConstructorArgument(resolutionContext, context, 0, null)
    );
    return (ResetDataNodesCall) injectBean(resolutionContext, context, $instance);
  }

  @Override
  protected Object injectBean(BeanResolutionContext resolutionContext, BeanContext context, Object bean) {
    ResetDataNodesCall $instance = (ResetDataNodesCall) bean;

    return super.injectBean(resolutionContext, context, bean);
  }

  /**
   * Default Constructor.
   */
  public $ResetDataNodesCall$Definition() {
    this(ResetDataNodesCall.class, $CONSTRUCTOR);
  }

  /**
   * Constructor for subtypes.
   *
   * @param beanType The concrete bean type
   * @param constructor The constructor
   */
  protected $ResetDataNodesCall$Definition(Class beanType,
        AbstractInitializableBeanDefinition.MethodOrFieldReference constructor) {
    super(beanType, constructor, $ResetDataNodesCall$Definition$Reference.$ANNOTATION_METADATA, null, null, null, null, $TYPE_ARGUMENTS, Optional.of("javax.inject.Singleton"), false, false, false, true, false, false, false, false);
  }
}
