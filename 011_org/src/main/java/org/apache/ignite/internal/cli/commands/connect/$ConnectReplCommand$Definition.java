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

import org.apache.ignite.internal.cli.call.connect.ConnectWizardCall;
import org.apache.ignite.internal.cli.commands.questions.ConnectToClusterQuestion;

/**
 * Bean definition for {@link org.apache.ignite.internal.cli.commands.connect.ConnectReplCommand}.
 */
@Generated
class $ConnectReplCommand$Definition extends AbstractInitializableBeanDefinition<ConnectReplCommand> implements BeanFactory<ConnectReplCommand> {
  private static final AbstractInitializableBeanDefinition.MethodOrFieldReference $CONSTRUCTOR = new AbstractInitializableBeanDefinition.MethodReference(ConnectReplCommand.class, "<init>", null, null, false);

  private static final AbstractInitializableBeanDefinition.FieldReference[] $INJECTION_FIELDS = {
      new AbstractInitializableBeanDefinition.FieldReference(ConnectReplCommand.class, Argument.of(ConnectWizardCall.class, "connectCall", new DefaultAnnotationMetadata((Map) AnnotationUtil.mapOf("javax.inject.Inject", Collections.EMPTY_MAP), Collections.EMPTY_MAP, Collections.EMPTY_MAP, (Map) AnnotationUtil.mapOf("javax.inject.Inject", Collections.EMPTY_MAP), Collections.EMPTY_MAP, false, true), null), true),
      new AbstractInitializableBeanDefinition.FieldReference(ConnectReplCommand.class, Argument.of(ConnectToClusterQuestion.class, "question", new DefaultAnnotationMetadata((Map) AnnotationUtil.mapOf("javax.inject.Inject", Collections.EMPTY_MAP), Collections.EMPTY_MAP, Collections.EMPTY_MAP, (Map) AnnotationUtil.mapOf("javax.inject.Inject", Collections.EMPTY_MAP), Collections.EMPTY_MAP, false, true), null), true)
  };

  @Override
  public ConnectReplCommand build(BeanResolutionContext resolutionContext, BeanContext context,
      BeanDefinition<ConnectReplCommand> definition) {
    final ConnectReplCommand instance = new ConnectReplCommand();
    return (ConnectReplCommand) injectBean(resolutionContext, context, instance);
  }

  @Override
  protected Object injectBean(BeanResolutionContext resolutionContext, BeanContext context, Object bean) {
    final ConnectReplCommand $$bean = (ConnectReplCommand)bean;
    setFieldWithReflection(resolutionContext, context, 0, $$bean, (ConnectWizardCall)super.getBeanForField(resolutionContext, context, 0, null));
    setFieldWithReflection(resolutionContext, context, 1, $$bean, (ConnectToClusterQuestion)super.getBeanForField(resolutionContext, context, 1, null));
    return super.injectBean(resolutionContext, context, bean);
  }

  public $ConnectReplCommand$Definition() {
    this(ConnectReplCommand.class, $CONSTRUCTOR);
  }

  /**
   * Constructor for sub classes to override the construction.
   *
   * @param beanType The bean type
   * @param constructor The constructor
   */
  protected $ConnectReplCommand$Definition(Class beanType,
      AbstractInitializableBeanDefinition.MethodOrFieldReference constructor) {
    super(beanType, constructor, $ConnectReplCommand$Definition$Reference.$ANNOTATION_METADATA, null, $INJECTION_FIELDS, null, null, null, Optional.empty(), false, false, false, false, false, false, false, false);
  }
}
