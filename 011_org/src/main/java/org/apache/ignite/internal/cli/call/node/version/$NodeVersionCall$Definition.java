package org.apache.ignite.internal.cli.call.node.version;

import io.micronaut.context.AbstractInitializableBeanDefinition;
import io.micronaut.context.AbstractInitializableBeanDefinition.MethodOrFieldReference;
import io.micronaut.context.AbstractInitializableBeanDefinition.MethodReference;
import io.micronaut.context.BeanContext;
import io.micronaut.context.BeanResolutionContext;
import io.micronaut.core.annotation.AnnotationUtil;
import io.micronaut.core.annotation.Generated;
import io.micronaut.core.type.Argument;
import io.micronaut.inject.BeanDefinition;
import io.micronaut.inject.BeanFactory;

import java.util.Map;
import java.util.Optional;

import org.apache.ignite.internal.cli.core.call.UrlCallInput;
import org.apache.ignite.internal.cli.core.rest.ApiClientFactory;
import org.apache.ignite.internal.rest.api.node.NodeVersion;

@Generated
class $NodeVersionCall$Definition extends AbstractInitializableBeanDefinition<NodeVersionCall> implements BeanFactory<NodeVersionCall> {
   private static final AbstractInitializableBeanDefinition.MethodOrFieldReference $CONSTRUCTOR;
   private static final Map $TYPE_ARGUMENTS;

   protected $NodeVersionCall$Definition(Class type, AbstractInitializableBeanDefinition.MethodOrFieldReference constructor) {
      super(type, constructor, $NodeVersionCall$Definition$Reference.$ANNOTATION_METADATA, null, null, null, null, $TYPE_ARGUMENTS, Optional.of("javax.inject.Singleton"), false, false, false, true, false, false, false, false);
   }

   static {
      $CONSTRUCTOR = new AbstractInitializableBeanDefinition.MethodReference(NodeVersionCall.class, "<init>", new Argument[]{Argument.of(ApiClientFactory.class, "clientFactory")}, null, false);
      $TYPE_ARGUMENTS = (Map) AnnotationUtil.mapOf("org.apache.ignite.internal.cli.core.call.Call", new Argument[]{Argument.of(UrlCallInput.class, "IT"), Argument.of(NodeVersion.class, "OT")});
   }

   public $NodeVersionCall$Definition() {
      this(NodeVersionCall.class, $CONSTRUCTOR);
   }

   public NodeVersionCall build(BeanResolutionContext resolutionContext, BeanContext beanContext, BeanDefinition<NodeVersionCall> definition) {
      NodeVersionCall call = new NodeVersionCall((ApiClientFactory)this.getBeanForConstructorArgument(resolutionContext, beanContext, 0, null));
      return (NodeVersionCall)this.injectBean(resolutionContext, beanContext, call);
   }

   @Override
   protected Object injectBean(BeanResolutionContext resolutionContext, BeanContext beanContext, Object bean) {
      NodeVersionCall call = (NodeVersionCall)bean;
      return super.injectBean(resolutionContext, beanContext, call);
   }
}
