package org.apache.ignite.internal.cli.core.repl.completer.unit;

import java.util.Map;

import io.micronaut.context.AbstractInitializableBeanDefinition;
import io.micronaut.context.BeanContext;
import io.micronaut.context.BeanResolutionContext;
import io.micronaut.core.annotation.Generated;
import io.micronaut.core.type.Argument;
import io.micronaut.inject.BeanDefinition;
import io.micronaut.inject.BeanFactory;

import java.util.Optional;

import org.apache.ignite.internal.cli.core.repl.registry.UnitsRegistry;

@Generated
class $UnitIdDynamicCompleterFactory$Definition extends AbstractInitializableBeanDefinition<UnitIdDynamicCompleterFactory> implements BeanFactory<UnitIdDynamicCompleterFactory> {
  private static final AbstractInitializableBeanDefinition.MethodOrFieldReference $CONSTRUCTOR = new AbstractInitializableBeanDefinition.MethodReference(UnitIdDynamicCompleterFactory.class, "<init>", new Argument[]{Argument.of(UnitsRegistry.class, "unitsRegistry")}, null, false);

  @Override
  protected Object injectBean(BeanResolutionContext resolutionContext, BeanContext context,
      Object bean) {
    UnitIdDynamicCompleterFactory $bean = (UnitIdDynamicCompleterFactory) bean;
    return super.injectBean(resolutionContext, context, bean);
  }

  public  $UnitIdDynamicCompleterFactory$Definition() {
    this(UnitIdDynamicCompleterFactory.class, $CONSTRUCTOR);
  }

  @Override
  @SuppressWarnings("unchecked")
  public UnitIdDynamicCompleterFactory build(BeanResolutionContext resolutionContext, BeanContext context,
      BeanDefinition definition) {
     UnitIdDynamicCompleterFactory $instance = new UnitIdDynamicCompleterFactory((UnitsRegistry) super.getBeanForConstructorArgument(resolutionContext, context, 0, null));
     return (UnitIdDynamicCompleterFactory) injectBean(resolutionContext, context, $instance);
  }

  protected  $UnitIdDynamicCompleterFactory$Definition(Class<UnitIdDynamicCompleterFactory> $type,
      AbstractInitializableBeanDefinition.MethodOrFieldReference $constructor) {
    super($type, $constructor, $UnitIdDynamicCompleterFactory$Definition$Reference.$ANNOTATION_METADATA, null, null, null, null, null, Optional.of("javax.inject.Singleton"), false, false, false, true, false, false, false, false);
  }
}
