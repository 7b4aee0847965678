package org.apache.ignite.internal.cli.call.cliconfig;

import io.micronaut.context.AbstractInitializableBeanDefinition;
import io.micronaut.context.BeanContext;
import io.micronaut.context.BeanResolutionContext;
import io.micronaut.core.type.Argument;
import io.micronaut.inject.annotation.DefaultAnnotationMetadata;

import java.util.Map;

import org.apache.ignite.internal.cli.config.ConfigManagerProvider;

/**
 * Bean definition.
 */
@io.micronaut.core.annotation.Generated
class $CliConfigGetCall$Definition extends io.micronaut.context.AbstractInitializableBeanDefinition<CliConfigGetCall> implements io.micronaut.inject.BeanFactory<CliConfigGetCall> {
  
  private static final AbstractInitializableBeanDefinition.MethodOrFieldReference $CONSTRUCTOR = new MethodReference(CliConfigGetCall.class, "<init>" , null, null, false );
  private static final AbstractInitializableBeanDefinition.FieldReference $INJECTION_FIELDS[] = { new FieldReference(CliConfigGetCall.class, Argument.of(ConfigManagerProvider.class, "configManagerProvider", new DefaultAnnotationMetadata(
                (Map) io.micronaut.core.annotation.AnnotationUtil.mapOf("javax.inject.Inject", java.util.Collections.EMPTY_MAP),
                java.util.Collections.EMPTY_MAP, java.util.Collections.EMPTY_MAP, (Map) io.micronaut.core.annotation.AnnotationUtil.mapOf("javax.inject.Inject", java.util.Collections.EMPTY_MAP), java.util.Collections.EMPTY_MAP, false, true), 
        null
     ), true) };
  private static final Map $TYPE_ARGUMENTS = io.micronaut.core.annotation.AnnotationUtil.mapOf("org.apache.ignite.internal.cli.core.call.Call", new Argument[] { Argument.of(CliConfigGetCallInput.class, "IT"), Argument.of(String.class, "OT") } );
  
  
  /**
   * Constructor - used by constructor injection.
   */
  @SuppressWarnings("ConstantConditions")
  public $CliConfigGetCall$Definition() {
    this(CliConfigGetCall.class, $CONSTRUCTOR);
  }

  /**
   * Constructor for sub classes to reuse this type.
   */
  protected $CliConfigGetCall$Definition(Class type , final AbstractInitializableBeanDefinition.MethodOrFieldReference constructor) {
    super(
            type,
            constructor,
            $CliConfigGetCall$Definition$Reference.$ANNOTATION_METADATA,
            null,
            $INJECTION_FIELDS,
            null,
            null,
            $TYPE_ARGUMENTS,
            java.util.Optional.of("javax.inject.Singleton"), 
            false , 
            false , 
            false ,
            true ,
            false , 
            false ,
            false ,
            false );
  }

  @Override
  public CliConfigGetCall build(io.micronaut.context.BeanResolutionContext resolutionContext, io.micronaut.context.BeanContext context, io.micronaut.inject.BeanDefinition<CliConfigGetCall> definition) {
    final org.apache.ignite.internal.cli.call.cliconfig.CliConfigGetCall bean = new org.apache.ignite.internal.cli.call.cliconfig.CliConfigGetCall();
    return (CliConfigGetCall) injectBean(resolutionContext, context, bean);
  }

  /**
   * Perform dependency injection.
   */
  @SuppressWarnings("ConstantConditions")
  protected Object injectBean(BeanResolutionContext resolutionContext, BeanContext context, Object bean) {
    org.apache.ignite.internal.cli.call.cliconfig.CliConfigGetCall $casted = (org.apache.ignite.internal.cli.call.cliconfig.CliConfigGetCall) bean;
    setFieldWithReflection(resolutionContext, context, 0, $casted, (org.apache.ignite.internal.cli.config.ConfigManagerProvider) super.getBeanForField(resolutionContext, context, 0, null));
    return super.injectBean(resolutionContext, context, $casted);
  }
}
