package org.apache.ignite.internal.cli.commands.recovery.partitions.reset;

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

import org.apache.ignite.internal.cli.call.recovery.reset.ResetPartitionsCall;

/**
 * Class definition for dependency injection bean "org.apache.ignite.internal.cli.commands.recovery.partitions.reset.ResetPartitionsCommand".
 */
@Generated
class $ResetPartitionsCommand$Definition extends AbstractInitializableBeanDefinition<ResetPartitionsCommand> implements BeanFactory<ResetPartitionsCommand> {
  private static final AbstractInitializableBeanDefinition.MethodOrFieldReference $CONSTRUCTOR = new MethodReference(ResetPartitionsCommand.class, "<init>", null, null, false);
  private static final AbstractInitializableBeanDefinition.FieldReference[] $INJECTION_FIELDS = new FieldReference[] {
      new FieldReference(ResetPartitionsCommand.class, Argument.of(ResetPartitionsCall.class, "call", new DefaultAnnotationMetadata((Map) AnnotationUtil.mapOf("javax.inject.Inject", Collections.EMPTY_MAP), Collections.EMPTY_MAP, Collections.EMPTY_MAP, (Map) AnnotationUtil.mapOf("javax.inject.Inject", Collections.EMPTY_MAP), Collections.EMPTY_MAP, false, true), null), true)
  };
  private static final Map $TYPE_ARGUMENTS = (Map) AnnotationUtil.mapOf("java.util.concurrent.Callable", new Argument[]{
      Argument.of(Integer.class, "V")
  });

  @Override
  public ResetPartitionsCommand build(BeanResolutionContext resolutionContext, BeanContext context,
      BeanDefinition<ResetPartitionsCommand> definition) {
    ResetPartitionsCommand $instance = new ResetPartitionsCommand();
    return (ResetPartitionsCommand) injectBean(resolutionContext, context, $instance);
  }

  @Override
  protected Object injectBean(BeanResolutionContext resolutionContext,
      BeanContext context, Object bean) {
    setFieldWithReflection(resolutionContext, context, 0, bean, (ResetPartitionsCall) super.getBeanForField(resolutionContext, context, 0, null));
    return super.injectBean(resolutionContext, context, bean);
  }

  public $ResetPartitionsCommand$Definition() {
    this(ResetPartitionsCommand.class, $CONSTRUCTOR);
  }

  protected $ResetPartitionsCommand$Definition(Class<ResetPartitionsCommand> type,
      MethodOrFieldReference constructor) {
    super(type, constructor, $ResetPartitionsCommand$Definition$Reference.$ANNOTATION_METADATA, null, $INJECTION_FIELDS, null, null, $TYPE_ARGUMENTS, Optional.empty(), false, false, false, false, false, false, false, false);
  }
}
