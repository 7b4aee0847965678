package org.apache.ignite.internal.cli.call.node.unit;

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

import org.apache.ignite.internal.cli.call.unit.ListUnitCallInput;
import org.apache.ignite.internal.cli.core.rest.ApiClientFactory;
import org.apache.ignite.rest.client.model.UnitStatus;

@Generated
class $NodeListUnitCall$Definition extends AbstractInitializableBeanDefinition<NodeListUnitCall> implements BeanFactory<NodeListUnitCall> {
  private static final AbstractInitializableBeanDefinition.MethodOrFieldReference $CONSTRUCTOR;

  private static final Map $TYPE_ARGUMENTS;

  static {
    $CONSTRUCTOR = new AbstractInitializableBeanDefinition.MethodReference(NodeListUnitCall.class, "<init>", new Argument[] {
      Argument.of(ApiClientFactory.class,"clientFactory")
    }, null, false);
    $TYPE_ARGUMENTS = (Map) AnnotationUtil.mapOf(
      "org.apache.ignite.internal.cli.core.call.Call", new Argument[] {Argument.of(ListUnitCallInput.class,"IT"),Argument.of(List.class,"OT",null,new Argument[]{Argument.ofTypeVariable(UnitStatus.class,"E")})}
    );
  }

  @Override
  public NodeListUnitCall build(BeanResolutionContext resolutionContext, BeanContext beanContext, BeanDefinition<NodeListUnitCall> definition) {
    return (NodeListUnitCall) injectBean(resolutionContext, beanContext, new NodeListUnitCall((ApiClientFactory) super.getBeanForConstructorArgument(resolutionContext, beanContext, 0, null)));
  }

  @Override
  protected Object injectBean(BeanResolutionContext resolutionContext, BeanContext beanContext, Object bean) {
    NodeListUnitCall $bean = (NodeListUnitCall) bean;
    return super.injectBean(resolutionContext, beanContext, bean);
  }

  public $NodeListUnitCall$Definition() {
    this(NodeListUnitCall.class, $CONSTRUCTOR);
  }

  protected $NodeListUnitCall$Definition(Class beanType, AbstractInitializableBeanDefinition.MethodOrFieldReference constructor) {
    super(beanType, constructor, $NodeListUnitCall$Definition$Reference.$ANNOTATION_METADATA, null, null, null, null, $TYPE_ARGUMENTS, Optional.of("javax.inject.Singleton"), false, false, false, true, false, false, false, false);
  }
}
