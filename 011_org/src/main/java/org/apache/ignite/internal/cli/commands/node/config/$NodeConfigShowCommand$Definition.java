package org.apache.ignite.internal.cli.commands.node.config;

import io.micronaut.context.AbstractInitializableBeanDefinition;
import io.micronaut.context.AbstractInitializableBeanDefinition.FieldReference;
import io.micronaut.context.AbstractInitializableBeanDefinition.MethodOrFieldReference;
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

import org.apache.ignite.internal.cli.call.configuration.NodeConfigShowCall;

@Generated
class $NodeConfigShowCommand$Definition extends AbstractInitializableBeanDefinition implements BeanFactory {
   private static final MethodOrFieldReference $CONSTRUCTOR;
   private static final FieldReference[] $INJECTION_FIELDS;
   private static final Map $TYPE_ARGUMENTS;

   protected $NodeConfigShowCommand$Definition(Class beanType, MethodOrFieldReference constructor) {
      super(beanType, constructor, $NodeConfigShowCommand$Definition$Reference.$ANNOTATION_METADATA, null, $INJECTION_FIELDS, null, null, $TYPE_ARGUMENTS, Optional.empty(), false, false, false, false, false, false, false, false);
   }

   public $NodeConfigShowCommand$Definition() {
      this(NodeConfigShowCommand.class, $CONSTRUCTOR);
   }

   public Object build(BeanResolutionContext resolutionContext, BeanContext beanContext, BeanDefinition definition) {
      NodeConfigShowCommand command = new NodeConfigShowCommand();
      return (NodeConfigShowCommand)this.injectBean(resolutionContext, beanContext, command);
   }

   @Override
   protected Object injectBean(BeanResolutionContext resolutionContext, BeanContext beanContext, Object bean) {
      NodeConfigShowCommand command = (NodeConfigShowCommand)bean;
      this.setFieldWithReflection(resolutionContext, beanContext, 0, command, (NodeConfigShowCall)this.getBeanForField(resolutionContext, beanContext, 0, null));
      return super.injectBean(resolutionContext, beanContext, bean);
   }

   static {
      $CONSTRUCTOR = new AbstractInitializableBeanDefinition.MethodReference(NodeConfigShowCommand.class, "<init>", null, null, false);
      $INJECTION_FIELDS = new FieldReference[]{new AbstractInitializableBeanDefinition.FieldReference(NodeConfigShowCommand.class, Argument.of(NodeConfigShowCall.class, "call", new DefaultAnnotationMetadata((Map) AnnotationUtil.mapOf("javax.inject.Inject", Collections.EMPTY_MAP), Collections.EMPTY_MAP, Collections.EMPTY_MAP, (Map) AnnotationUtil.mapOf("javax.inject.Inject", Collections.EMPTY_MAP), Collections.EMPTY_MAP, false, true), null), true)};
      $TYPE_ARGUMENTS = (Map) AnnotationUtil.mapOf("java.util.concurrent.Callable", new Argument[]{Argument.of(Integer.class, "V")});
   }
}
