package org.apache.ignite.internal.cli.commands.cluster.topology;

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

import org.apache.ignite.internal.cli.call.cluster.topology.PhysicalTopologyCall;

@Generated
class $PhysicalTopologyCommand$Definition extends AbstractInitializableBeanDefinition<PhysicalTopologyCommand> implements BeanFactory<PhysicalTopologyCommand> {
  private static final MethodOrFieldReference $CONSTRUCTOR;

  private static final FieldReference[] $INJECTION_FIELDS;

  private static final Map $TYPE_ARGUMENTS;

  @Override
  public PhysicalTopologyCommand build(BeanResolutionContext resolutionContext, BeanContext context,
      BeanDefinition<PhysicalTopologyCommand> definition) {
    PhysicalTopologyCommand $instance = new PhysicalTopologyCommand();
    return (PhysicalTopologyCommand) injectBean(resolutionContext, context, $instance);
  }

  @Override
  protected Object injectBean(
      BeanResolutionContext resolutionContext,
      BeanContext context,
      final Object bean) {
    setFieldWithReflection(resolutionContext, context, 0, (PhysicalTopologyCommand) bean,(PhysicalTopologyCall) super.getBeanForField(resolutionContext, context, 0, null));
    return super.injectBean(resolutionContext, context, bean);
  }

  public $PhysicalTopologyCommand$Definition() {
    this(PhysicalTopologyCommand.class, $CONSTRUCTOR);
  }

  protected $PhysicalTopologyCommand$Definition(Class beanType,
      MethodOrFieldReference constructor) {
    super(beanType, constructor, $PhysicalTopologyCommand$Definition$Reference.$ANNOTATION_METADATA, null, $INJECTION_FIELDS, null, null, $TYPE_ARGUMENTS, Optional.empty(),false,false,false,false,false,false,false,false);
  }

  static {
    $CONSTRUCTOR = new MethodReference(PhysicalTopologyCommand.class, "<init>", null, null, false);
    $INJECTION_FIELDS = new FieldReference[] {
       new FieldReference(PhysicalTopologyCommand.class, Argument.of(PhysicalTopologyCall.class, "call",new DefaultAnnotationMetadata((Map) AnnotationUtil.mapOf("javax.inject.Inject", Collections.EMPTY_MAP),Collections.EMPTY_MAP,Collections.EMPTY_MAP,(Map) AnnotationUtil.mapOf("javax.inject.Inject", Collections.EMPTY_MAP),Collections.EMPTY_MAP, false, true),null), true)
    };
    $TYPE_ARGUMENTS = (Map) AnnotationUtil.mapOf("java.util.concurrent.Callable",new Argument[] {
       Argument.of(Integer.class, "V")
    });
  }
}
