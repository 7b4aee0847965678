package org.apache.ignite.internal.cli.core.repl.completer;

import java.util.Map;

import io.micronaut.context.AbstractInitializableBeanDefinition;
import io.micronaut.context.BeanContext;
import io.micronaut.context.BeanResolutionContext;
import io.micronaut.core.annotation.Generated;
import io.micronaut.inject.BeanDefinition;
import io.micronaut.inject.BeanFactory;

import java.util.Optional;

/**
* Bean definition for {@link org.apache.ignite.internal.cli.core.repl.completer.DynamicCompleterRegistry}.
*
*/
@Generated
class $DynamicCompleterRegistry$Definition extends AbstractInitializableBeanDefinition<DynamicCompleterRegistry> implements BeanFactory<DynamicCompleterRegistry> {

  private static final AbstractInitializableBeanDefinition.MethodOrFieldReference $CONSTRUCTOR = new MethodReference(DynamicCompleterRegistry.class, "<init>", null, null, false);

  /**
  * Builds the bean.
  *
  * @param resolutionContext The resolution context
  * @param context The bean context
  * @param definition The bean definition
  * @return The built bean
  */
  @Override
  public DynamicCompleterRegistry build(BeanResolutionContext resolutionContext, BeanContext context, BeanDefinition<DynamicCompleterRegistry> definition) {
    DynamicCompleterRegistry registry = new DynamicCompleterRegistry();
    return (DynamicCompleterRegistry) injectBean(resolutionContext, context, registry);
  }

  /**
  * Injects the beans.
  *
  * @param resolutionContext The resolution context
  * @param context The bean context
  * @param bean The bean
  * @return The injected bean
  */
  @Override
  protected Object injectBean(BeanResolutionContext resolutionContext, BeanContext context, Object bean) {
    DynamicCompleterRegistry registry = (DynamicCompleterRegistry) bean;
    return super.injectBean(resolutionContext,context,bean);
  }

  public $DynamicCompleterRegistry$Definition() {
    this(DynamicCompleterRegistry.class, $CONSTRUCTOR);
  }

  protected $DynamicCompleterRegistry$Definition(Class type,
      AbstractInitializableBeanDefinition.MethodOrFieldReference constructor) {
    super(type, constructor, $DynamicCompleterRegistry$Definition$Reference.$ANNOTATION_METADATA, null, null, null, null, null, Optional.of("javax.inject.Singleton"), false, false, false, true, false, false, false, false);
  }

}
