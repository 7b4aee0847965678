package org.apache.ignite.internal.cli.core.repl.completer;

import java.util.Map;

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
import java.util.Optional;

import org.apache.ignite.internal.cli.core.repl.completer.cli.CliConfigDynamicCompleterFactory;
import org.apache.ignite.internal.cli.core.repl.completer.cluster.ClusterUrlDynamicCompleterFactory;
import org.apache.ignite.internal.cli.core.repl.completer.hocon.ClusterConfigDynamicCompleterFactory;
import org.apache.ignite.internal.cli.core.repl.completer.hocon.NodeConfigDynamicCompleterFactory;
import org.apache.ignite.internal.cli.core.repl.completer.jdbc.JdbcUrlDynamicCompleterFactory;
import org.apache.ignite.internal.cli.core.repl.completer.metric.MetricSourceDynamicCompleterFactory;
import org.apache.ignite.internal.cli.core.repl.completer.node.NodeNameDynamicCompleterFactory;
import org.apache.ignite.internal.cli.core.repl.completer.unit.UnitIdDynamicCompleterFactory;
import org.apache.ignite.internal.cli.core.repl.completer.unit.UnitNodesDynamicCompleterFactory;
import org.apache.ignite.internal.cli.core.repl.completer.unit.UnitVersionsDynamicCompleterFactory;
import org.renvano.internal.cli.core.repl.completer.RenvanoDynamicCompleterActivationPoint;

/**
* Bean definition for {@link org.apache.ignite.internal.cli.core.repl.completer.DynamicCompleterActivationPoint}.
*
*/
@Generated
class $DynamicCompleterActivationPoint$Definition extends AbstractInitializableBeanDefinition<DynamicCompleterActivationPoint> implements BeanFactory<DynamicCompleterActivationPoint> {

  private static final AbstractInitializableBeanDefinition.MethodOrFieldReference $CONSTRUCTOR = new MethodReference(DynamicCompleterActivationPoint.class, "<init>", null, null, false);
  private static final FieldReference[] $INJECTION_FIELDS = { new FieldReference(DynamicCompleterActivationPoint.class, Argument.of(RenvanoDynamicCompleterActivationPoint.class,"renvanoDynamicCompleterActivationPoint",new DefaultAnnotationMetadata((Map) AnnotationUtil.mapOf("javax.inject.Inject",Collections.EMPTY_MAP),Collections.EMPTY_MAP,Collections.EMPTY_MAP,(Map) AnnotationUtil.mapOf("javax.inject.Inject",Collections.EMPTY_MAP),Collections.EMPTY_MAP,false,true),null),false), new FieldReference(DynamicCompleterActivationPoint.class, Argument.of(NodeNameDynamicCompleterFactory.class,"nodeNameDynamicCompleterFactory",new DefaultAnnotationMetadata((Map) AnnotationUtil.mapOf("javax.inject.Inject",Collections.EMPTY_MAP),Collections.EMPTY_MAP,Collections.EMPTY_MAP,(Map) AnnotationUtil.mapOf("javax.inject.Inject",Collections.EMPTY_MAP),Collections.EMPTY_MAP,false,true),null),true), new FieldReference(DynamicCompleterActivationPoint.class, Argument.of(ClusterConfigDynamicCompleterFactory.class,"clusterConfigDynamicCompleterFactory",new DefaultAnnotationMetadata((Map) AnnotationUtil.mapOf("javax.inject.Inject",Collections.EMPTY_MAP),Collections.EMPTY_MAP,Collections.EMPTY_MAP,(Map) AnnotationUtil.mapOf("javax.inject.Inject",Collections.EMPTY_MAP),Collections.EMPTY_MAP,false,true),null),true), new FieldReference(DynamicCompleterActivationPoint.class, Argument.of(NodeConfigDynamicCompleterFactory.class,"nodeConfigDynamicCompleterFactory",new DefaultAnnotationMetadata((Map) AnnotationUtil.mapOf("javax.inject.Inject",Collections.EMPTY_MAP),Collections.EMPTY_MAP,Collections.EMPTY_MAP,(Map) AnnotationUtil.mapOf("javax.inject.Inject",Collections.EMPTY_MAP),Collections.EMPTY_MAP,false,true),null),true), new FieldReference(DynamicCompleterActivationPoint.class, Argument.of(ClusterUrlDynamicCompleterFactory.class,"clusterUrlDynamicCompleterFactory",new DefaultAnnotationMetadata((Map) AnnotationUtil.mapOf("javax.inject.Inject",Collections.EMPTY_MAP),Collections.EMPTY_MAP,Collections.EMPTY_MAP,(Map) AnnotationUtil.mapOf("javax.inject.Inject",Collections.EMPTY_MAP),Collections.EMPTY_MAP,false,true),null),true), new FieldReference(DynamicCompleterActivationPoint.class, Argument.of(JdbcUrlDynamicCompleterFactory.class,"jdbcUrlDynamicCompleterFactory",new DefaultAnnotationMetadata((Map) AnnotationUtil.mapOf("javax.inject.Inject",Collections.EMPTY_MAP),Collections.EMPTY_MAP,Collections.EMPTY_MAP,(Map) AnnotationUtil.mapOf("javax.inject.Inject",Collections.EMPTY_MAP),Collections.EMPTY_MAP,false,true),null),true), new FieldReference(DynamicCompleterActivationPoint.class, Argument.of(UnitIdDynamicCompleterFactory.class,"unitIdDynamicCompleterFactory",new DefaultAnnotationMetadata((Map) AnnotationUtil.mapOf("javax.inject.Inject",Collections.EMPTY_MAP),Collections.EMPTY_MAP,Collections.EMPTY_MAP,(Map) AnnotationUtil.mapOf("javax.inject.Inject",Collections.EMPTY_MAP),Collections.EMPTY_MAP,false,true),null),true), new FieldReference(DynamicCompleterActivationPoint.class, Argument.of(UnitVersionsDynamicCompleterFactory.class,"unitVersionsDynamicCompleterFactory",new DefaultAnnotationMetadata((Map) AnnotationUtil.mapOf("javax.inject.Inject",Collections.EMPTY_MAP),Collections.EMPTY_MAP,Collections.EMPTY_MAP,(Map) AnnotationUtil.mapOf("javax.inject.Inject",Collections.EMPTY_MAP),Collections.EMPTY_MAP,false,true),null),true), new FieldReference(DynamicCompleterActivationPoint.class, Argument.of(UnitNodesDynamicCompleterFactory.class,"unitNodesDynamicCompleterFactory",new DefaultAnnotationMetadata((Map) AnnotationUtil.mapOf("javax.inject.Inject",Collections.EMPTY_MAP),Collections.EMPTY_MAP,Collections.EMPTY_MAP,(Map) AnnotationUtil.mapOf("javax.inject.Inject",Collections.EMPTY_MAP),Collections.EMPTY_MAP,false,true),null),true), new FieldReference(DynamicCompleterActivationPoint.class, Argument.of(CliConfigDynamicCompleterFactory.class,"cliConfigDynamicCompleterFactory",new DefaultAnnotationMetadata((Map) AnnotationUtil.mapOf("javax.inject.Inject",Collections.EMPTY_MAP),Collections.EMPTY_MAP,Collections.EMPTY_MAP,(Map) AnnotationUtil.mapOf("javax.inject.Inject",Collections.EMPTY_MAP),Collections.EMPTY_MAP,false,true),null),true), new FieldReference(DynamicCompleterActivationPoint.class, Argument.of(MetricSourceDynamicCompleterFactory.class,"metricSourceDynamicCompleterFactory",new DefaultAnnotationMetadata((Map) AnnotationUtil.mapOf("javax.inject.Inject",Collections.EMPTY_MAP),Collections.EMPTY_MAP,Collections.EMPTY_MAP,(Map) AnnotationUtil.mapOf("javax.inject.Inject",Collections.EMPTY_MAP),Collections.EMPTY_MAP,false,true),null),true) };

  /**
  * Builds the bean.
  *
  * @param resolutionContext The resolution context
  * @param context The bean context
  * @param definition The bean definition
  * @return The built bean
  */
  @Override
  public DynamicCompleterActivationPoint build(BeanResolutionContext resolutionContext, BeanContext context, BeanDefinition<DynamicCompleterActivationPoint> definition) {
    DynamicCompleterActivationPoint activationPoint = new DynamicCompleterActivationPoint();
    return (DynamicCompleterActivationPoint) injectBean(resolutionContext, context, activationPoint);
  }

  /**
  * Injects the beans.
  *
  * @param resolutionContext The resolution context
  * @param context The bean context
  * @param bean The bean
  * @return The injected bean
  */
  @Override
  protected Object injectBean(BeanResolutionContext resolutionContext, BeanContext context, Object bean) {
    DynamicCompleterActivationPoint activationPoint = (DynamicCompleterActivationPoint) bean;
    activationPoint.renvanoDynamicCompleterActivationPoint = (RenvanoDynamicCompleterActivationPoint) super.getBeanForField(resolutionContext,context,0,null);
    setFieldWithReflection(resolutionContext,context,1,activationPoint,(NodeNameDynamicCompleterFactory) super.getBeanForField(resolutionContext,context,1,null));
    setFieldWithReflection(resolutionContext,context,2,activationPoint,(ClusterConfigDynamicCompleterFactory) super.getBeanForField(resolutionContext,context,2,null));
    setFieldWithReflection(resolutionContext,context,3,activationPoint,(NodeConfigDynamicCompleterFactory) super.getBeanForField(resolutionContext,context,3,null));
    setFieldWithReflection(resolutionContext,context,4,activationPoint,(ClusterUrlDynamicCompleterFactory) super.getBeanForField(resolutionContext,context,4,null));
    setFieldWithReflection(resolutionContext,context,5,activationPoint,(JdbcUrlDynamicCompleterFactory) super.getBeanForField(resolutionContext,context,5,null));
    setFieldWithReflection(resolutionContext,context,6,activationPoint,(UnitIdDynamicCompleterFactory) super.getBeanForField(resolutionContext,context,6,null));
    setFieldWithReflection(resolutionContext,context,7,activationPoint,(UnitVersionsDynamicCompleterFactory) super.getBeanForField(resolutionContext,context,7,null));
    setFieldWithReflection(resolutionContext,context,8,activationPoint,(UnitNodesDynamicCompleterFactory) super.getBeanForField(resolutionContext,context,8,null));
    setFieldWithReflection(resolutionContext,context,9,activationPoint,(CliConfigDynamicCompleterFactory) super.getBeanForField(resolutionContext,context,9,null));
    setFieldWithReflection(resolutionContext,context,10,activationPoint,(MetricSourceDynamicCompleterFactory) super.getBeanForField(resolutionContext,context,10,null));
    return super.injectBean(resolutionContext,context,bean);
  }

  public $DynamicCompleterActivationPoint$Definition() {
    this(DynamicCompleterActivationPoint.class, $CONSTRUCTOR);
  }

  protected $DynamicCompleterActivationPoint$Definition(Class type,
      AbstractInitializableBeanDefinition.MethodOrFieldReference constructor) {
    super(type, constructor, $DynamicCompleterActivationPoint$Definition$Reference.$ANNOTATION_METADATA, null, $INJECTION_FIELDS, null, null, null, Optional.of("javax.inject.Singleton"), false, false, false, true, false, false, false, false);
  }

}
