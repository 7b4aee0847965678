package org.apache.ignite.internal.cli.commands.distribution;

import io.micronaut.context.AbstractInitializableBeanDefinition;
import io.micronaut.context.BeanContext;
import io.micronaut.context.BeanResolutionContext;
import io.micronaut.core.annotation.AnnotationUtil;
import io.micronaut.core.annotation.Generated;
import io.micronaut.core.type.Argument;
import io.micronaut.inject.BeanDefinition;
import io.micronaut.inject.BeanFactory;
import io.micronaut.inject.annotation.DefaultAnnotationMetadata;

import java.util.Collections;
import java.util.Map;
import java.util.Optional;

import org.apache.ignite.internal.cli.call.distribution.BalanceLeasesCall;

@Generated
class $BalanceLeasesCommand$Definition extends AbstractInitializableBeanDefinition<BalanceLeasesCommand> implements BeanFactory<BalanceLeasesCommand> {
  private static final AbstractInitializableBeanDefinition.MethodOrFieldReference $CONSTRUCTOR=new AbstractInitializableBeanDefinition.MethodReference(BalanceLeasesCommand.class, "<init>", null, null, false);

  private static final AbstractInitializableBeanDefinition.FieldReference[] $INJECTION_FIELDS={new AbstractInitializableBeanDefinition.FieldReference(BalanceLeasesCommand.class, Argument.of(BalanceLeasesCall.class, "call", new DefaultAnnotationMetadata(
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

  private static final Map $TYPE_ARGUMENTS=AnnotationUtil.mapOf(
      "java.util.concurrent.Callable", new Argument[]{Argument.of(Integer.class, "V")}
      );

  /**
   * The bean factory.
   */
  @Override
  public BalanceLeasesCommand build(BeanResolutionContext resolutionContext, BeanContext context,
      BeanDefinition definition) {
    return (BalanceLeasesCommand) this.injectBean(resolutionContext, context, new BalanceLeasesCommand());
  }

  /**
   * Field and method injection.
   */
  @Override
  protected Object injectBean(BeanResolutionContext resolutionContext, BeanContext context,
      Object bean) {
    setFieldWithReflection(resolutionContext, context, 0, (BalanceLeasesCommand) bean, (BalanceLeasesCall) getBeanForField(resolutionContext, context, 0, null));
    return super.injectBean(resolutionContext,context,bean);
  }

  /**
   * Default constructor.
   */
  public $BalanceLeasesCommand$Definition() {
    this(BalanceLeasesCommand.class, $CONSTRUCTOR);
  }

  protected $BalanceLeasesCommand$Definition(Class beanType,
      AbstractInitializableBeanDefinition.MethodOrFieldReference constructor) {
    super(beanType, constructor, $BalanceLeasesCommand$Definition$Reference.$ANNOTATION_METADATA, null, $INJECTION_FIELDS, null, null, $TYPE_ARGUMENTS, Optional.empty(), false, false, false, false, false, false, false, false);
  }
}
