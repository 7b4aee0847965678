package org.apache.ignite.internal.cli.commands.recovery.partitions.restart;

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

import org.apache.ignite.internal.cli.call.recovery.restart.RestartPartitionsCall;

@Generated
class $RestartPartitionsCommand$Definition extends AbstractInitializableBeanDefinition<RestartPartitionsCommand> implements BeanFactory<RestartPartitionsCommand> {
   private static final MethodOrFieldReference $CONSTRUCTOR;
   private static final FieldReference[] $INJECTION_FIELDS;
   private static final Map $TYPE_ARGUMENTS = (Map) AnnotationUtil.mapOf("java.util.concurrent.Callable", new Argument[]{Argument.of(Integer.class, "V")});

   public RestartPartitionsCommand build(BeanResolutionContext resolutionContext, BeanContext context, BeanDefinition<RestartPartitionsCommand> definition) {
      RestartPartitionsCommand $instance = new RestartPartitionsCommand();
      return (RestartPartitionsCommand) this.injectBean(resolutionContext, context, $instance);
   }

   @Override
   protected Object injectBean(BeanResolutionContext beanResolutionContext, BeanContext beanContext, Object bean) {
      RestartPartitionsCommand restartPartitionsCommand = (RestartPartitionsCommand)bean;
      this.setFieldWithReflection(beanResolutionContext, beanContext, 0, restartPartitionsCommand, (RestartPartitionsCall)this.getBeanForField(beanResolutionContext, beanContext, 0, null));
      return super.injectBean(beanResolutionContext, beanContext, bean);
   }

   public $RestartPartitionsCommand$Definition() {
      this(RestartPartitionsCommand.class, $CONSTRUCTOR);
   }

   protected $RestartPartitionsCommand$Definition(Class beanType, MethodOrFieldReference constructor) {
      super(beanType, constructor, $RestartPartitionsCommand$Definition$Reference.$ANNOTATION_METADATA, null, $INJECTION_FIELDS, null, null, $TYPE_ARGUMENTS, Optional.empty(), false, false, false, false, false, false, false, false);
   }

   static {
      $CONSTRUCTOR = new MethodReference(RestartPartitionsCommand.class, "<init>", null, null, false);
      $INJECTION_FIELDS = new FieldReference[]{new FieldReference(RestartPartitionsCommand.class, Argument.of(RestartPartitionsCall.class, "call", new DefaultAnnotationMetadata((Map) AnnotationUtil.mapOf("javax.inject.Inject", Collections.emptyMap()), Collections.emptyMap(), Collections.emptyMap(), (Map) AnnotationUtil.mapOf("javax.inject.Inject", Collections.emptyMap()), Collections.emptyMap(), false, true), null), true)};
   }
}
