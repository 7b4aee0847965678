package org.apache.ignite.internal.cli.commands.node.metric;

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

import org.apache.ignite.internal.cli.call.node.metric.NodeMetricSourceEnableCall;

@Generated
class $NodeMetricSourceEnableCommand$Definition extends AbstractInitializableBeanDefinition<NodeMetricSourceEnableCommand> implements BeanFactory<NodeMetricSourceEnableCommand> {
   private static final AbstractInitializableBeanDefinition.MethodOrFieldReference $CONSTRUCTOR;
   private static final AbstractInitializableBeanDefinition.FieldReference[] $INJECTION_FIELDS;
   private static final Map $TYPE_ARGUMENTS;

   public NodeMetricSourceEnableCommand build(BeanResolutionContext resolutionContext, BeanContext beanContext, BeanDefinition<NodeMetricSourceEnableCommand> definition) {

      return (NodeMetricSourceEnableCommand)this.injectBean(resolutionContext, beanContext, new NodeMetricSourceEnableCommand());
   }

   @Override
   protected Object injectBean(BeanResolutionContext resolutionContext, BeanContext beanContext, Object bean) {
      this.setFieldWithReflection(resolutionContext, beanContext, 0, (NodeMetricSourceEnableCommand)bean, (NodeMetricSourceEnableCall)super.getBeanForField(resolutionContext, beanContext, 0, null));
      return super.injectBean(resolutionContext, beanContext, bean);
   }

   public $NodeMetricSourceEnableCommand$Definition() {
      this(NodeMetricSourceEnableCommand.class, $CONSTRUCTOR);
   }

   protected $NodeMetricSourceEnableCommand$Definition(Class type, AbstractInitializableBeanDefinition.MethodOrFieldReference constructor) {
      super(type, constructor, $NodeMetricSourceEnableCommand$Definition$Reference.$ANNOTATION_METADATA, null, $INJECTION_FIELDS, null, null, $TYPE_ARGUMENTS, Optional.empty(), false, false, false, false, false, false, false, false);
   }

   static {
      AbstractInitializableBeanDefinition.MethodReference constructor = new AbstractInitializableBeanDefinition.MethodReference(NodeMetricSourceEnableCommand.class, "<init>", null, null, false);
      $CONSTRUCTOR = constructor;
      AbstractInitializableBeanDefinition.FieldReference[] injectionFields = new AbstractInitializableBeanDefinition.FieldReference[1];
      AbstractInitializableBeanDefinition.FieldReference callField = new AbstractInitializableBeanDefinition.FieldReference(NodeMetricSourceEnableCommand.class, Argument.of(NodeMetricSourceEnableCall.class, "call", new DefaultAnnotationMetadata((Map) AnnotationUtil.mapOf("javax.inject.Inject", Collections.EMPTY_MAP), Collections.EMPTY_MAP, Collections.EMPTY_MAP, (Map) AnnotationUtil.mapOf("javax.inject.Inject", Collections.EMPTY_MAP), Collections.EMPTY_MAP, false, true), null), true);
      injectionFields[0] = callField;
      $INJECTION_FIELDS = injectionFields;
      $TYPE_ARGUMENTS = (Map) AnnotationUtil.mapOf("java.util.concurrent.Callable", new Argument[]{Argument.of(Integer.class, "V")});
   }
}
