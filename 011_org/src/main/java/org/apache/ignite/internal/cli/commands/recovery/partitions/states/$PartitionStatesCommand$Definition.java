package org.apache.ignite.internal.cli.commands.recovery.partitions.states;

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

import org.apache.ignite.internal.cli.call.recovery.states.PartitionStatesCall;

@Generated
class $PartitionStatesCommand$Definition extends AbstractInitializableBeanDefinition<PartitionStatesCommand> implements BeanFactory<PartitionStatesCommand> {
   private static final MethodOrFieldReference $CONSTRUCTOR;
   private static final FieldReference[] $INJECTION_FIELDS;
   private static final Map $TYPE_ARGUMENTS = (Map) AnnotationUtil.mapOf("java.util.concurrent.Callable", new Argument[]{Argument.of(Integer.class, "V")});

   public PartitionStatesCommand build(BeanResolutionContext resolutionContext, BeanContext context, BeanDefinition<PartitionStatesCommand> definition) {
      PartitionStatesCommand $instance = new PartitionStatesCommand();
      return (PartitionStatesCommand) this.injectBean(resolutionContext, context, $instance);
   }

   @Override
   protected Object injectBean(BeanResolutionContext beanResolutionContext, BeanContext beanContext, Object bean) {
      PartitionStatesCommand partitionStatesCommand = (PartitionStatesCommand)bean;
      this.setFieldWithReflection(beanResolutionContext, beanContext, 0, partitionStatesCommand, (PartitionStatesCall)this.getBeanForField(beanResolutionContext, beanContext, 0, null));
      return super.injectBean(beanResolutionContext, beanContext, bean);
   }

   public $PartitionStatesCommand$Definition() {
      this(PartitionStatesCommand.class, $CONSTRUCTOR);
   }

   protected $PartitionStatesCommand$Definition(Class beanType, MethodOrFieldReference constructor) {
      super(beanType, constructor, $PartitionStatesCommand$Definition$Reference.$ANNOTATION_METADATA, null, $INJECTION_FIELDS, null, null, $TYPE_ARGUMENTS, Optional.empty(), false, false, false, false, false, false, false, false);
   }

   static {
      $CONSTRUCTOR = new MethodReference(PartitionStatesCommand.class, "<init>", null, null, false);
      $INJECTION_FIELDS = new FieldReference[]{new FieldReference(PartitionStatesCommand.class, Argument.of(PartitionStatesCall.class, "call", new DefaultAnnotationMetadata((Map) AnnotationUtil.mapOf("javax.inject.Inject", Collections.emptyMap()), Collections.emptyMap(), Collections.emptyMap(), (Map) AnnotationUtil.mapOf("javax.inject.Inject", Collections.emptyMap()), Collections.emptyMap(), false, true), null), true)};
   }
}
