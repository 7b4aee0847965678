package org.apache.ignite.internal.cli.core.repl.completer.metric;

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

import org.apache.ignite.internal.cli.core.repl.registry.MetricRegistry;

@Generated
class $MetricSourceDynamicCompleterFactory$Definition extends AbstractInitializableBeanDefinition<MetricSourceDynamicCompleterFactory> implements BeanFactory<MetricSourceDynamicCompleterFactory> {
  private static final AbstractInitializableBeanDefinition.MethodOrFieldReference $CONSTRUCTOR = new AbstractInitializableBeanDefinition.MethodReference(MetricSourceDynamicCompleterFactory.class, "<init>", null, null, false);

  private static final AbstractInitializableBeanDefinition.FieldReference[] $INJECTION_FIELDS = new AbstractInitializableBeanDefinition.FieldReference[]{
    new AbstractInitializableBeanDefinition.FieldReference(MetricSourceDynamicCompleterFactory.class, Argument.of(MetricRegistry.class, "registry",
      new DefaultAnnotationMetadata(
        (Map) AnnotationUtil.mapOf("javax.inject.Inject",
          Collections.EMPTY_MAP),
        Collections.EMPTY_MAP,
        Collections.EMPTY_MAP,
        (Map) AnnotationUtil.mapOf("javax.inject.Inject",
          Collections.EMPTY_MAP),
        Collections.EMPTY_MAP, false, true), null), true),
  };

  @Override
  @SuppressWarnings("unchecked")
  public MetricSourceDynamicCompleterFactory build(BeanResolutionContext resolutionContext, BeanContext context,
      BeanDefinition definition) {
    MetricSourceDynamicCompleterFactory $instance = (MetricSourceDynamicCompleterFactory) injectBean(resolutionContext, context, new MetricSourceDynamicCompleterFactory());
    return (MetricSourceDynamicCompleterFactory) $instance;
  }

  @SuppressWarnings("unchecked")
  protected Object injectBean(BeanResolutionContext resolutionContext, BeanContext context,
      Object bean) {
    MetricSourceDynamicCompleterFactory $bean = (MetricSourceDynamicCompleterFactory) bean;
    setFieldWithReflection(resolutionContext, context, 0, $bean, (MetricRegistry) super.getBeanForField(resolutionContext, context, 0, null));
    return super.injectBean(resolutionContext, context, bean);
  }

  public  $MetricSourceDynamicCompleterFactory$Definition() {
    this(MetricSourceDynamicCompleterFactory.class, $CONSTRUCTOR);
  }

  protected  $MetricSourceDynamicCompleterFactory$Definition(Class<MetricSourceDynamicCompleterFactory> $type,
      AbstractInitializableBeanDefinition.MethodOrFieldReference $constructor) {
    super($type, $constructor, $MetricSourceDynamicCompleterFactory$Definition$Reference.$ANNOTATION_METADATA, null, $INJECTION_FIELDS, null, null, null, Optional.of("javax.inject.Singleton"), false, false, false, true, false, false, false, false);
  }
}
