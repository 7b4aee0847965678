package org.apache.ignite.internal.cli.core.repl.registry.impl;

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

import org.apache.ignite.internal.cli.call.cluster.topology.PhysicalTopologyCall;

/**
 * Compiled version of a BeanDefinition that can either be loaded directly or via the index.
 *
 **/
 
@Generated
class $NodeNameRegistryImpl$Definition extends AbstractInitializableBeanDefinition<NodeNameRegistryImpl> implements BeanFactory<NodeNameRegistryImpl> {
  private static final AbstractInitializableBeanDefinition.MethodOrFieldReference $CONSTRUCTOR = new AbstractInitializableBeanDefinition.MethodReference(
      NodeNameRegistryImpl.class, "<init>", new Argument[]{
        Argument.of(PhysicalTopologyCall.class, "physicalTopologyCall")
      }, null, false);

  @Override
  public NodeNameRegistryImpl build(BeanResolutionContext resolutionContext, BeanContext context,
      BeanDefinition<NodeNameRegistryImpl> definition) {
    return (NodeNameRegistryImpl) injectBean(resolutionContext, context, new NodeNameRegistryImpl(
        (PhysicalTopologyCall) super.getBeanForConstructorArgument(resolutionContext, context, 0, null)
        )
    );
  }

  @Override
  protected Object injectBean(BeanResolutionContext resolutionContext, BeanContext context, Object bean) {
    NodeNameRegistryImpl beanInstance = (NodeNameRegistryImpl) bean;
    return super.injectBean(resolutionContext, context, bean);
  }

  public $NodeNameRegistryImpl$Definition() {
    this(NodeNameRegistryImpl.class, $CONSTRUCTOR);
  }

  protected $NodeNameRegistryImpl$Definition(Class<NodeNameRegistryImpl> $type,
      AbstractInitializableBeanDefinition.MethodOrFieldReference $cr) {
    super($type, $cr, $NodeNameRegistryImpl$Definition$Reference.$ANNOTATION_METADATA, null, null, null, null, null, Optional.of("javax.inject.Singleton"),
         false, false, false, true, false, false, false, false);
  }
}
