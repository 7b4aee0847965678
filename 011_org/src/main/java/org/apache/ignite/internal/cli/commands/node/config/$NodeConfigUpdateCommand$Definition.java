package org.apache.ignite.internal.cli.commands.node.config;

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

import org.apache.ignite.internal.cli.call.configuration.NodeConfigUpdateCall;

/**
 * Bean definition for {@link NodeConfigUpdateCommand}.
 */
@Generated
class $NodeConfigUpdateCommand$Definition extends AbstractInitializableBeanDefinition<NodeConfigUpdateCommand> implements BeanFactory<NodeConfigUpdateCommand> {
  private static final AbstractInitializableBeanDefinition.MethodOrFieldReference $CONSTRUCTOR;

  private static final AbstractInitializableBeanDefinition.FieldReference[] $INJECTION_FIELDS;

  private static final Map $TYPE_ARGUMENTS = (Map) AnnotationUtil.mapOf("java.util.concurrent.Callable", new Argument[]{Argument.of(Integer.class, "V")});

  public NodeConfigUpdateCommand build(BeanResolutionContext resolutionContext, BeanContext context, BeanDefinition definition) {
    NodeConfigUpdateCommand bean = new NodeConfigUpdateCommand();
    bean = (NodeConfigUpdateCommand) injectBean(resolutionContext, context, bean);
    return bean;
  }

  protected Object injectBean(BeanResolutionContext _resolutionContext, BeanContext _context, Object bean) {
    setFieldWithReflection(_resolutionContext, _context, 0, (NodeConfigUpdateCommand) bean, (NodeConfigUpdateCall) super.getBeanForField(_resolutionContext, _context, 0, null));
    return super.injectBean(_resolutionContext, _context, bean);
  }

  public $NodeConfigUpdateCommand$Definition() {
    this(NodeConfigUpdateCommand.class, $CONSTRUCTOR);
  }

  protected $NodeConfigUpdateCommand$Definition(Class beanType,
      AbstractInitializableBeanDefinition.MethodOrFieldReference constructor) {
    super(beanType, constructor, $NodeConfigUpdateCommand$Definition$Reference.$ANNOTATION_METADATA, null, $INJECTION_FIELDS, null, null, $TYPE_ARGUMENTS, Optional.empty(), false, false, false, false, false, false, false, false);
  }

  static {
    $INJECTION_FIELDS = new AbstractInitializableBeanDefinition.FieldReference[]{new AbstractInitializableBeanDefinition.FieldReference(NodeConfigUpdateCommand.class, Argument.of(NodeConfigUpdateCall.class, "call", new DefaultAnnotationMetadata((Map) AnnotationUtil.mapOf("javax.inject.Inject", Collections.EMPTY_MAP), Collections.EMPTY_MAP, Collections.EMPTY_MAP, (Map) AnnotationUtil.mapOf("javax.inject.Inject", Collections.EMPTY_MAP), Collections.EMPTY_MAP, false, true), null), true)};
    $CONSTRUCTOR = new AbstractInitializableBeanDefinition.MethodReference(NodeConfigUpdateCommand.class, "<init>", null, null, false);
  }
}
