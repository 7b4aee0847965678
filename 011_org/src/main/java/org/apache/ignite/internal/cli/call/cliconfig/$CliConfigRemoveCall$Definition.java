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
class $CliConfigRemoveCall$Definition extends io.micronaut.context.AbstractInitializableBeanDefinition<CliConfigRemoveCall> implements io.micronaut.inject.BeanFactory<CliConfigRemoveCall> {
  
  private static final AbstractInitializableBeanDefinition.MethodOrFieldReference $CONSTRUCTOR = new MethodReference(CliConfigRemoveCall.class, "<init>" , null, null, false );
  private static final AbstractInitializableBeanDefinition.FieldReference $INJECTION_FIELDS[] = { new FieldReference(CliConfigRemoveCall.class, Argument.of(ConfigManagerProvider.class, "configManagerProvider", new DefaultAnnotationMetadata(
                (Map) io.micronaut.core.annotation.AnnotationUtil.mapOf("javax.inject.Inject", java.util.Collections.EMPTY_MAP),
                java.util.Collections.EMPTY_MAP, java.util.Collections.EMPTY_MAP, (Map) io.micronaut.core.annotation.AnnotationUtil.mapOf("javax.inject.Inject", java.util.Collections.EMPTY_MAP), java.util.Collections.EMPTY_MAP, false, true), 
        null
     ), true) };
  private static final Map $TYPE_ARGUMENTS = io.micronaut.core.annotation.AnnotationUtil.mapOf("org.apache.ignite.internal.cli.core.call.Call", new Argument[] { Argument.of(CliConfigRemoveCallInput.class, "IT"), Argument.of(String.class, "OT") } );
  
  
  /**
   * Constructor - used by constructor injection.
   */
  @SuppressWarnings("ConstantConditions")
  public $CliConfigRemoveCall$Definition() {
    this(CliConfigRemoveCall.class, $CONSTRUCTOR);
  }

  /**
   * Constructor for sub classes to reuse this type.
   */
  protected $CliConfigRemoveCall$Definition(Class type , final AbstractInitializableBeanDefinition.MethodOrFieldReference constructor) {
    super(
            type,
            constructor,
            $CliConfigRemoveCall$Definition$Reference.$ANNOTATION_METADATA,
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
  public CliConfigRemoveCall build(io.micronaut.context.BeanResolutionContext resolutionContext, io.micronaut.context.BeanContext context, io.micronaut.inject.BeanDefinition<CliConfigRemoveCall> definition) {
    final org.apache.ignite.internal.cli.call.cliconfig.CliConfigRemoveCall bean = new org.apache.ignite.internal.cli.call.cliconfig.CliConfigRemoveCall();
    return (CliConfigRemoveCall) injectBean(resolutionContext, context, bean);
  }

  /**
   * Perform dependency injection.
   */
  @SuppressWarnings("ConstantConditions")
  protected Object injectBean(BeanResolutionContext resolutionContext, BeanContext context, Object bean) {
    org.apache.ignite.internal.cli.call.cliconfig.CliConfigRemoveCall $casted = (org.apache.ignite.internal.cli.call.cliconfig.CliConfigRemoveCall) bean;
    setFieldWithReflection(resolutionContext, context, 0, $casted, (org.apache.ignite.internal.cli.config.ConfigManagerProvider) super.getBeanForField(resolutionContext, context, 0, null));
    return super.injectBean(resolutionContext, context, $casted);
  }
}
