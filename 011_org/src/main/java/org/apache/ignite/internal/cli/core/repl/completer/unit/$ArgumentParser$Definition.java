package org.apache.ignite.internal.cli.core.repl.completer.unit;

import java.util.Map;

import io.micronaut.context.AbstractInitializableBeanDefinition;
import io.micronaut.context.BeanContext;
import io.micronaut.context.BeanResolutionContext;
import io.micronaut.core.annotation.Generated;
import io.micronaut.inject.BeanDefinition;
import io.micronaut.inject.BeanFactory;

import java.util.Optional;

@Generated
class $ArgumentParser$Definition extends AbstractInitializableBeanDefinition<ArgumentParser> implements BeanFactory<ArgumentParser> {
  private static final AbstractInitializableBeanDefinition.MethodOrFieldReference $CONSTRUCTOR = new AbstractInitializableBeanDefinition.MethodReference(ArgumentParser.class, "<init>", null, null, false);

  @Override
  @SuppressWarnings("unchecked")
  public ArgumentParser build(BeanResolutionContext resolutionContext, BeanContext context,
      BeanDefinition definition) {
    ArgumentParser $instance = (ArgumentParser) injectBean(resolutionContext, context, new ArgumentParser());
    return (ArgumentParser) $instance;
  }

  @SuppressWarnings("unchecked")
  protected Object injectBean(BeanResolutionContext resolutionContext, BeanContext context,
      Object bean) {
    ArgumentParser $bean = (ArgumentParser) bean;
    return super.injectBean(resolutionContext, context, bean);
  }

  public  $ArgumentParser$Definition() {
    this(ArgumentParser.class, $CONSTRUCTOR);
  }

  protected  $ArgumentParser$Definition(Class<ArgumentParser> $type,
      AbstractInitializableBeanDefinition.MethodOrFieldReference $constructor) {
    super($type, $constructor, $ArgumentParser$Definition$Reference.$ANNOTATION_METADATA, null, null, null, null, null, Optional.of("javax.inject.Singleton"), false, false, false, true, false, false, false, false);
  }
}
