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
class $NodeStatusCommand$Definition extends AbstractInitializableBeanDefinition<NodeStatusCommand> implements BeanFactory<NodeStatusCommand> {
  private static final AbstractInitializableBeanDefinition.MethodOrFieldReference $CONSTRUCTOR;

  private static final FieldReference[] $INJECTION_FIELDS = new FieldReference[]{new FieldReference(NodeStatusCommand.class,Argument.of(NodeStatusCall.class,"call",new DefaultAnnotationMetadata((Map) AnnotationUtil.mapOf("javax.inject.Inject", Collections.EMPTY_MAP),Collections.EMPTY_MAP,Collections.EMPTY_MAP,(Map) AnnotationUtil.mapOf("javax.inject.Inject", Collections.EMPTY_MAP),Collections.EMPTY_MAP,false,true),null),true)};

  private static final Map TYPE_ARGUMENTS = (Map) AnnotationUtil.mapOf("java.util.concurrent.Callable", (Object) new Argument[]{Argument.of(Integer.class,"V")});

  static {
    $CONSTRUCTOR = new MethodReference(NodeStatusCommand.class,"<init>",null,null,false);
  }

  @Override
  public NodeStatusCommand build(BeanResolutionContext resolutionContext, BeanContext context, BeanDefinition<NodeStatusCommand> definition) {
    NodeStatusCommand result = new NodeStatusCommand();
    return (NodeStatusCommand) injectBean(resolutionContext,context,result);
  }

  @Override
  protected Object injectBean(BeanResolutionContext resolutionContext, BeanContext context, Object bean) {
    NodeStatusCommand result = (NodeStatusCommand) bean;
    setFieldWithReflection(resolutionContext,context,0,result,(NodeStatusCall) super.getBeanForField(resolutionContext,context,0,null));
    return (Object) super.injectBean(resolutionContext,context,bean);
  }

  /**
   * Default constructor.
   */
  public $NodeStatusCommand$Definition() {
    this(NodeStatusCommand.class,$CONSTRUCTOR);
  }

  protected $NodeStatusCommand$Definition(Class<NodeStatusCommand> beanType,
      AbstractInitializableBeanDefinition.MethodOrFieldReference constructor) {
    super(
      beanType,
      constructor,
      $NodeStatusCommand$Definition$Reference.$ANNOTATION_METADATA,
      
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
