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

import jakarta.inject.Provider;

import java.util.Collections;
import java.util.Map;
import java.util.Optional;

import org.apache.ignite.internal.cli.ReplManager;
import org.apache.ignite.internal.cli.call.connect.ConnectWizardCall;

/**
 * Bean definition for {@link org.apache.ignite.internal.cli.commands.connect.ConnectCommand}.
 */
@Generated
class $ConnectCommand$Definition extends AbstractInitializableBeanDefinition<ConnectCommand> implements BeanFactory<ConnectCommand> {
  private static final AbstractInitializableBeanDefinition.MethodOrFieldReference $CONSTRUCTOR = new AbstractInitializableBeanDefinition.MethodReference(ConnectCommand.class, "<init>", null, null, false);

  private static final AbstractInitializableBeanDefinition.FieldReference[] $INJECTION_FIELDS = {
      new AbstractInitializableBeanDefinition.FieldReference(ConnectCommand.class, Argument.of(ConnectWizardCall.class, "connectCall", new DefaultAnnotationMetadata((Map) AnnotationUtil.mapOf("javax.inject.Inject", Collections.EMPTY_MAP), Collections.EMPTY_MAP, Collections.EMPTY_MAP, (Map) AnnotationUtil.mapOf("javax.inject.Inject", Collections.EMPTY_MAP), Collections.EMPTY_MAP, false, true), null), true),
      new AbstractInitializableBeanDefinition.FieldReference(ConnectCommand.class, Argument.of(Provider.class, "replManagerProvider", new DefaultAnnotationMetadata((Map) AnnotationUtil.mapOf("javax.inject.Inject", Collections.EMPTY_MAP), Collections.EMPTY_MAP, Collections.EMPTY_MAP, (Map) AnnotationUtil.mapOf("javax.inject.Inject", Collections.EMPTY_MAP), Collections.EMPTY_MAP, false, true), new Argument[]{Argument.ofTypeVariable(ReplManager.class, "T")}), true)
  };

  private static final Map $TYPE_ARGUMENTS = AnnotationUtil.mapOf("java.util.concurrent.Callable", new Argument[]{Argument.of(Integer.class, "V")});

  @Override
  public ConnectCommand build(BeanResolutionContext resolutionContext, BeanContext context,
      BeanDefinition<ConnectCommand> definition) {
    final ConnectCommand instance = new ConnectCommand();
    return (ConnectCommand) injectBean(resolutionContext, context, instance);
  }

  @Override
  protected Object injectBean(BeanResolutionContext resolutionContext, BeanContext context, Object bean) {
    final ConnectCommand $$bean = (ConnectCommand)bean;
    setFieldWithReflection(resolutionContext, context, 0, $$bean, (ConnectWizardCall)super.getBeanForField(resolutionContext, context, 0, null));
    setFieldWithReflection(resolutionContext, context, 1, $$bean, (Provider<ReplManager>)super.getBeanForField(resolutionContext, context, 1, null));
    return super.injectBean(resolutionContext, context, bean);
  }

  public $ConnectCommand$Definition() {
    this(ConnectCommand.class, $CONSTRUCTOR);
  }

  /**
   * Constructor for sub classes to override the construction.
   *
   * @param beanType The bean type
   * @param constructor The constructor
   */
  protected $ConnectCommand$Definition(Class beanType,
      AbstractInitializableBeanDefinition.MethodOrFieldReference constructor) {
    super(beanType, constructor, $ConnectCommand$Definition$Reference.$ANNOTATION_METADATA, null, $INJECTION_FIELDS, null, null, $TYPE_ARGUMENTS, Optional.empty(), false, false, false, false, false, false, false, false);
  }
}
