package org.apache.ignite.internal.cli.commands.node.status;

import io.micronaut.context.AbstractInitializableBeanDefinition;
import io.micronaut.context.AbstractInitializableBeanDefinition.FieldReference;
import io.micronaut.context.AbstractInitializableBeanDefinition.MethodReference;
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

import org.apache.ignite.internal.cli.call.node.status.NodeStatusCall;

@Generated
@SuppressWarnings({
  "unchecked", "rawtypes"
})
class $NodeStatusReplCommand$Definition extends AbstractInitializableBeanDefinition<NodeStatusReplCommand> implements BeanFactory<NodeStatusReplCommand> {
  private static final AbstractInitializableBeanDefinition.MethodOrFieldReference $CONSTRUCTOR;

  private static final FieldReference[] $INJECTION_FIELDS = new FieldReference[]{new FieldReference(NodeStatusReplCommand.class,Argument.of(NodeStatusCall.class,"call",new DefaultAnnotationMetadata((Map) AnnotationUtil.mapOf("javax.inject.Inject", Collections.EMPTY_MAP),Collections.EMPTY_MAP,Collections.EMPTY_MAP,(Map) AnnotationUtil.mapOf("javax.inject.Inject", Collections.EMPTY_MAP),Collections.EMPTY_MAP,false,true),null),true)};

  private static final Map TYPE_ARGUMENTS = (Map) AnnotationUtil.mapOf("java.util.concurrent.Callable", (Object) new Argument[]{Argument.of(Integer.class,"V")});

  static {
    $CONSTRUCTOR = new MethodReference(NodeStatusReplCommand.class,"<init>",null,null,false);
  }

  @Override
  public NodeStatusReplCommand build(BeanResolutionContext resolutionContext, BeanContext context, BeanDefinition<NodeStatusReplCommand> definition) {
    NodeStatusReplCommand result = new NodeStatusReplCommand();
    return (NodeStatusReplCommand) injectBean(resolutionContext,context,result);
  }

  @Override
  protected Object injectBean(BeanResolutionContext resolutionContext, BeanContext context, Object bean) {
    NodeStatusReplCommand result = (NodeStatusReplCommand) bean;
    setFieldWithReflection(resolutionContext,context,0,result,(NodeStatusCall) super.getBeanForField(resolutionContext,context,0,null));
    return (Object) super.injectBean(resolutionContext,context,bean);
  }

  /**
   * Default constructor.
   */
  public $NodeStatusReplCommand$Definition() {
    this(NodeStatusReplCommand.class,$CONSTRUCTOR);
  }

  protected $NodeStatusReplCommand$Definition(Class<NodeStatusReplCommand> beanType,
      AbstractInitializableBeanDefinition.MethodOrFieldReference constructor) {
    super(
      beanType,
      constructor,
      $NodeStatusReplCommand$Definition$Reference.$ANNOTATION_METADATA,
      
      null,
      
      $INJECTION_FIELDS,
      
      null,
      null,
      
      TYPE_ARGUMENTS,
      java.util.Optional.empty(),
      false,false,false,false,false,false,
      false, false);
  }
}
