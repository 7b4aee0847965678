package org.apache.ignite.internal.cli.call.node.unit;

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

import org.apache.ignite.internal.cli.call.unit.UnitInspectCallInput;
import org.apache.ignite.internal.cli.core.rest.ApiClientFactory;
import org.apache.ignite.rest.client.model.UnitFolder;

@Generated
class $NodeUnitInspectCall$Definition extends AbstractInitializableBeanDefinition<NodeUnitInspectCall> implements BeanFactory<NodeUnitInspectCall> {
  private static final AbstractInitializableBeanDefinition.MethodOrFieldReference $CONSTRUCTOR;

  private static final Map $TYPE_ARGUMENTS;

  static {
    $CONSTRUCTOR = new AbstractInitializableBeanDefinition.MethodReference(NodeUnitInspectCall.class, "<init>", new Argument[] {
      Argument.of(ApiClientFactory.class,"clientFactory")
    }, null, false);
    $TYPE_ARGUMENTS = (Map) AnnotationUtil.mapOf(
      "org.apache.ignite.internal.cli.core.call.Call", new Argument[] {Argument.of(UnitInspectCallInput.class,"IT"),Argument.of(UnitFolder.class,"OT")}
    );
  }

  @Override
  public NodeUnitInspectCall build(BeanResolutionContext resolutionContext, BeanContext beanContext, BeanDefinition<NodeUnitInspectCall> definition) {
    return (NodeUnitInspectCall) injectBean(resolutionContext, beanContext, new NodeUnitInspectCall((ApiClientFactory) super.getBeanForConstructorArgument(resolutionContext, beanContext, 0, null)));
  }

  @Override
  protected Object injectBean(BeanResolutionContext resolutionContext, BeanContext beanContext, Object bean) {
    NodeUnitInspectCall $bean = (NodeUnitInspectCall) bean;
    return super.injectBean(resolutionContext, beanContext, bean);
  }

  public $NodeUnitInspectCall$Definition() {
    this(NodeUnitInspectCall.class, $CONSTRUCTOR);
  }

  protected $NodeUnitInspectCall$Definition(Class beanType, AbstractInitializableBeanDefinition.MethodOrFieldReference constructor) {
    super(beanType, constructor, $NodeUnitInspectCall$Definition$Reference.$ANNOTATION_METADATA, null, null, null, null, $TYPE_ARGUMENTS, Optional.of("javax.inject.Singleton"), false, false, false, true, false, false, false, false);
  }
}
