package org.apache.ignite.internal.cli.core.repl.registry.impl;

import com.typesafe.config.Config;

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

import org.apache.ignite.internal.cli.call.configuration.NodeConfigShowCall;

/**
 * Compiled version of a BeanDefinition that can either be loaded directly or via the index.
 *
 **/
 
@Generated
class $NodeConfigRegistryImpl$Definition extends AbstractInitializableBeanDefinition<NodeConfigRegistryImpl> implements BeanFactory<NodeConfigRegistryImpl> {
  private static final AbstractInitializableBeanDefinition.MethodOrFieldReference $CONSTRUCTOR = new AbstractInitializableBeanDefinition.MethodReference(
      NodeConfigRegistryImpl.class, "<init>", new Argument[]{
        Argument.of(NodeConfigShowCall.class, "nodeConfigShowCall")
      }, null, false);

  @Override
  public NodeConfigRegistryImpl build(BeanResolutionContext resolutionContext, BeanContext context,
      BeanDefinition<NodeConfigRegistryImpl> definition) {
    return (NodeConfigRegistryImpl) injectBean(resolutionContext, context, new NodeConfigRegistryImpl(
        (NodeConfigShowCall) super.getBeanForConstructorArgument(resolutionContext, context, 0, null)
        )
    );
  }

  @Override
  protected Object injectBean(BeanResolutionContext resolutionContext, BeanContext context, Object bean) {
    NodeConfigRegistryImpl beanInstance = (NodeConfigRegistryImpl) bean;
    return super.injectBean(resolutionContext, context, bean);
  }

  private static final Map TYPE_ARGUMENTS = AnnotationUtil.mapOf(
        "org.apache.ignite.internal.cli.core.repl.registry.impl.RegistryImplBase",new Argument[]{Argument.of(Config.class, "T")});
  public $NodeConfigRegistryImpl$Definition() {
    this(NodeConfigRegistryImpl.class, $CONSTRUCTOR);
  }

  protected $NodeConfigRegistryImpl$Definition(Class<NodeConfigRegistryImpl> $type,
      AbstractInitializableBeanDefinition.MethodOrFieldReference $cr) {
    super($type, $cr, $NodeConfigRegistryImpl$Definition$Reference.$ANNOTATION_METADATA, null, null, null, null, TYPE_ARGUMENTS, Optional.of("javax.inject.Singleton"
      ), false, false, false, true, false, false, false, false);
  }
}
