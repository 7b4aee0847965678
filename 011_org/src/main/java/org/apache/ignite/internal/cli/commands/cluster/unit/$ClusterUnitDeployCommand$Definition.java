package org.apache.ignite.internal.cli.commands.cluster.unit;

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

import org.apache.ignite.internal.cli.call.cluster.unit.DeployUnitCallFactory;

@Generated
class $ClusterUnitDeployCommand$Definition extends AbstractInitializableBeanDefinition<ClusterUnitDeployCommand> implements BeanFactory<ClusterUnitDeployCommand> {
  private static final MethodOrFieldReference $CONSTRUCTOR;

  private static final FieldReference[] $INJECTION_FIELDS;

  private static final Map $TYPE_ARGUMENTS;

  @Override
  public ClusterUnitDeployCommand build(BeanResolutionContext resolutionContext, BeanContext context,
      BeanDefinition<ClusterUnitDeployCommand> definition) {
    ClusterUnitDeployCommand $instance = new ClusterUnitDeployCommand();
    return (ClusterUnitDeployCommand) injectBean(resolutionContext, context, $instance);
  }

  @Override
  protected Object injectBean(
      BeanResolutionContext resolutionContext,
      BeanContext context,
      final Object bean) {
    setFieldWithReflection(resolutionContext, context, 0, (ClusterUnitDeployCommand) bean,(DeployUnitCallFactory) super.getBeanForField(resolutionContext, context, 0, null));
    return super.injectBean(resolutionContext, context, bean);
  }

  public $ClusterUnitDeployCommand$Definition() {
    this(ClusterUnitDeployCommand.class, $CONSTRUCTOR);
  }

  protected $ClusterUnitDeployCommand$Definition(Class beanType,
      MethodOrFieldReference constructor) {
    super(beanType, constructor, $ClusterUnitDeployCommand$Definition$Reference.$ANNOTATION_METADATA, null, $INJECTION_FIELDS, null, null, $TYPE_ARGUMENTS, Optional.empty(),false,false,false,false,false,false,false,false);
  }

  static {
    $CONSTRUCTOR = new MethodReference(ClusterUnitDeployCommand.class, "<init>", null, null, false);
    $INJECTION_FIELDS = new FieldReference[] {
       new FieldReference(ClusterUnitDeployCommand.class, Argument.of(DeployUnitCallFactory.class, "callFactory",new DefaultAnnotationMetadata((Map) AnnotationUtil.mapOf("javax.inject.Inject", Collections.EMPTY_MAP),Collections.EMPTY_MAP,Collections.EMPTY_MAP,(Map) AnnotationUtil.mapOf("javax.inject.Inject", Collections.EMPTY_MAP),Collections.EMPTY_MAP, false, true),null), true)
    };
    $TYPE_ARGUMENTS = (Map) AnnotationUtil.mapOf("java.util.concurrent.Callable",new Argument[] {
       Argument.of(Integer.class, "V")
    });
  }
}
