package org.apache.ignite.internal.cli.core.repl.registry.impl;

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
import java.util.Set;

import org.apache.ignite.internal.cli.call.cluster.unit.ClusterListUnitCall;

/**
 * Compiled version of a BeanDefinition that can either be loaded directly or via the index.
 *
 **/
 
@Generated
class $UnitsRegistryImpl$Definition extends AbstractInitializableBeanDefinition<UnitsRegistryImpl> implements BeanFactory<UnitsRegistryImpl> {
  private static final AbstractInitializableBeanDefinition.MethodOrFieldReference $CONSTRUCTOR = new AbstractInitializableBeanDefinition.MethodReference(
      UnitsRegistryImpl.class, "<init>", new Argument[]{
        Argument.of(ClusterListUnitCall.class, "call")
      }, null, false);

  @Override
  public UnitsRegistryImpl build(BeanResolutionContext resolutionContext, BeanContext context,
      BeanDefinition<UnitsRegistryImpl> definition) {
    return (UnitsRegistryImpl) injectBean(resolutionContext, context, new UnitsRegistryImpl(
        (ClusterListUnitCall) super.getBeanForConstructorArgument(resolutionContext, context, 0, null)
        )
    );
  }

  @Override
  protected Object injectBean(BeanResolutionContext resolutionContext, BeanContext context, Object bean) {
    UnitsRegistryImpl beanInstance = (UnitsRegistryImpl) bean;
    return super.injectBean(resolutionContext, context, bean);
  }

  private static final Map TYPE_ARGUMENTS = AnnotationUtil.mapOf(
        "org.apache.ignite.internal.cli.core.repl.registry.impl.RegistryImplBase",new Argument[]{Argument.of(Map.class, "T",null,new Argument[]{Argument.ofTypeVariable(String.class, "K"),Argument.ofTypeVariable(Set.class, "V",null,new Argument[]{Argument.ofTypeVariable(String.class, "E")})})});
  public $UnitsRegistryImpl$Definition() {
    this(UnitsRegistryImpl.class, $CONSTRUCTOR);
  }

  protected $UnitsRegistryImpl$Definition(Class<UnitsRegistryImpl> $type,
      AbstractInitializableBeanDefinition.MethodOrFieldReference $cr) {
    super($type, $cr, $UnitsRegistryImpl$Definition$Reference.$ANNOTATION_METADATA, null, null, null, null, TYPE_ARGUMENTS, Optional.of("javax.inject.Singleton"
      ), false, false, false, true, false, false, false, false);
  }
}
