package org.apache.ignite.internal.cli.core.repl.completer.node;

import java.util.Map;

import io.micronaut.context.AbstractInitializableBeanDefinition;
import io.micronaut.context.BeanContext;
import io.micronaut.context.BeanResolutionContext;
import io.micronaut.core.annotation.Generated;
import io.micronaut.core.type.Argument;
import io.micronaut.inject.BeanDefinition;
import io.micronaut.inject.BeanFactory;

import java.util.Optional;

import org.apache.ignite.internal.cli.core.repl.registry.NodeNameRegistry;

@Generated
class $NodeNameDynamicCompleterFactory$Definition extends AbstractInitializableBeanDefinition<NodeNameDynamicCompleterFactory> implements BeanFactory<NodeNameDynamicCompleterFactory> {
  private static final AbstractInitializableBeanDefinition.MethodOrFieldReference $CONSTRUCTOR = new AbstractInitializableBeanDefinition.MethodReference(NodeNameDynamicCompleterFactory.class, "<init>", new Argument[]{Argument.of(NodeNameRegistry.class, "nodeNameRegistry")}, null, false);

  @Override
  protected Object injectBean(BeanResolutionContext resolutionContext, BeanContext context,
      Object bean) {
    NodeNameDynamicCompleterFactory $bean = (NodeNameDynamicCompleterFactory) bean;
    return super.injectBean(resolutionContext, context, bean);
  }

  public  $NodeNameDynamicCompleterFactory$Definition() {
    this(NodeNameDynamicCompleterFactory.class, $CONSTRUCTOR);
  }

  @Override
  @SuppressWarnings("unchecked")
  public NodeNameDynamicCompleterFactory build(BeanResolutionContext resolutionContext, BeanContext context,
      BeanDefinition definition) {
     NodeNameDynamicCompleterFactory $instance = new NodeNameDynamicCompleterFactory((NodeNameRegistry) super.getBeanForConstructorArgument(resolutionContext, context, 0, null));
     return (NodeNameDynamicCompleterFactory) injectBean(resolutionContext, context, $instance);
  }

  protected  $NodeNameDynamicCompleterFactory$Definition(Class<NodeNameDynamicCompleterFactory> $type,
      AbstractInitializableBeanDefinition.MethodOrFieldReference $constructor) {
    super($type, $constructor, $NodeNameDynamicCompleterFactory$Definition$Reference.$ANNOTATION_METADATA, null, null, null, null, null, Optional.of("javax.inject.Singleton"), false, false, false, true, false, false, false, false);
  }
}
