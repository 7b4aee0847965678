package org.apache.ignite.internal.cli.commands.recovery.cluster.reset;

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

import org.apache.ignite.internal.cli.call.recovery.cluster.ResetClusterCall;

/**
 * Class definition for dependency injection bean "org.apache.ignite.internal.cli.commands.recovery.cluster.reset.ResetClusterCommand".
 */
@Generated
class $ResetClusterCommand$Definition extends AbstractInitializableBeanDefinition<ResetClusterCommand> implements BeanFactory<ResetClusterCommand> {
  private static final AbstractInitializableBeanDefinition.MethodOrFieldReference $CONSTRUCTOR = new MethodReference(ResetClusterCommand.class, "<init>", null, null, false);
  private static final AbstractInitializableBeanDefinition.FieldReference[] $INJECTION_FIELDS = new FieldReference[] {
      new FieldReference(ResetClusterCommand.class, Argument.of(ResetClusterCall.class, "call", new DefaultAnnotationMetadata((Map) AnnotationUtil.mapOf("javax.inject.Inject", Collections.EMPTY_MAP), Collections.EMPTY_MAP, Collections.EMPTY_MAP, (Map) AnnotationUtil.mapOf("javax.inject.Inject", Collections.EMPTY_MAP), Collections.EMPTY_MAP, false, true), null), true)
  };
  private static final Map $TYPE_ARGUMENTS = (Map) AnnotationUtil.mapOf("java.util.concurrent.Callable", new Argument[]{
      Argument.of(Integer.class, "V")
  });

  @Override
  public ResetClusterCommand build(BeanResolutionContext resolutionContext, BeanContext context,
      BeanDefinition<ResetClusterCommand> definition) {
    ResetClusterCommand $instance = new ResetClusterCommand();
    return (ResetClusterCommand) injectBean(resolutionContext, context, $instance);
  }

  @Override
  protected Object injectBean(BeanResolutionContext resolutionContext, BeanContext context, Object bean
      ) {
    setFieldWithReflection(resolutionContext, context, 0, bean, (ResetClusterCall) super.getBeanForField(resolutionContext, context, 0, null));
    return super.injectBean(resolutionContext, context, bean);
  }

  public $ResetClusterCommand$Definition() {
    this(ResetClusterCommand.class, $CONSTRUCTOR);
  }

  protected $ResetClusterCommand$Definition(Class<ResetClusterCommand> type,
      MethodOrFieldReference constructor) {
    super(type, constructor, $ResetClusterCommand$Definition$Reference.$ANNOTATION_METADATA, null, $INJECTION_FIELDS, null, null, $TYPE_ARGUMENTS, Optional.empty(), false, false, false, false, false, false, false, false);
  }
}
