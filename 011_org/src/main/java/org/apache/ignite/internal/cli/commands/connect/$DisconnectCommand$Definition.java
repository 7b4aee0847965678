package org.apache.ignite.internal.cli.commands.connect;

import io.micronaut.context.AbstractInitializableBeanDefinition;
import io.micronaut.context.BeanContext;
import io.micronaut.context.BeanResolutionContext;
import io.micronaut.core.annotation.AnnotationUtil;
import io.micronaut.core.annotation.Generated;
import io.micronaut.core.type.Argument;
import io.micronaut.inject.BeanDefinition;
import io.micronaut.inject.BeanFactory;
import io.micronaut.inject.annotation.DefaultAnnotationMetadata;

import java.util.Map;
import java.util.Collections;
import java.util.Optional;

import org.apache.ignite.internal.cli.call.connect.DisconnectCall;

@Generated
class $DisconnectCommand$Definition extends AbstractInitializableBeanDefinition<DisconnectCommand> implements BeanFactory<DisconnectCommand> {
  private static final AbstractInitializableBeanDefinition.MethodOrFieldReference $CONSTRUCTOR=new AbstractInitializableBeanDefinition.MethodReference(DisconnectCommand.class, "<init>", null, null, false);

  private static final AbstractInitializableBeanDefinition.FieldReference[] $INJECTION_FIELDS={new AbstractInitializableBeanDefinition.FieldReference(DisconnectCommand.class, Argument.of(DisconnectCall.class, "call", new DefaultAnnotationMetadata(
      (Map) AnnotationUtil.mapOf(
      
      "javax.inject.Inject", Collections.EMPTY_MAP
      ), 
      Collections.EMPTY_MAP, // Retention meta annotations
      Collections.EMPTY_MAP, // Repeatable meta annotations
      (Map) AnnotationUtil.mapOf(
      
      "javax.inject.Inject", Collections.EMPTY_MAP
      ), // Declared annotations
      Collections.EMPTY_MAP, // Type annotations
      false, // hasPropertyExpressions
      true // isEvaluated
      ), null), true)};

  /**
   * The bean factory.
   */
  @Override
  public DisconnectCommand build(BeanResolutionContext resolutionContext, BeanContext context,
      BeanDefinition definition) {
    return (DisconnectCommand) this.injectBean(resolutionContext, context, new DisconnectCommand());
  }

  /**
   * Field and method injection.
   */
  @Override
  protected Object injectBean(BeanResolutionContext resolutionContext, BeanContext context,
      Object bean) {
    setFieldWithReflection(resolutionContext, context, 0, (DisconnectCommand) bean, (DisconnectCall) getBeanForField(resolutionContext, context, 0, null));
    return super.injectBean(resolutionContext,context,bean);
  }

  /**
   * Default constructor.
   */
  public $DisconnectCommand$Definition() {
    this(DisconnectCommand.class, $CONSTRUCTOR);
  }

  protected $DisconnectCommand$Definition(Class beanType,
      AbstractInitializableBeanDefinition.MethodOrFieldReference constructor) {
    super(beanType, constructor, $DisconnectCommand$Definition$Reference.$ANNOTATION_METADATA, null, $INJECTION_FIELDS, null, null, null, Optional.empty(), false, false, false, false, false, false, false, false);
  }
}
