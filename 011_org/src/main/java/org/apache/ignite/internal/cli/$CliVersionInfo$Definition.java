package org.apache.ignite.internal.cli;

import io.micronaut.context.AbstractInitializableBeanDefinition;
import io.micronaut.context.BeanContext;
import io.micronaut.context.BeanResolutionContext;

/**
 * Bean definition.
 */
@io.micronaut.core.annotation.Generated
class $CliVersionInfo$Definition extends io.micronaut.context.AbstractInitializableBeanDefinition<CliVersionInfo> implements io.micronaut.inject.BeanFactory<CliVersionInfo> {
  
  private static final AbstractInitializableBeanDefinition.MethodOrFieldReference $CONSTRUCTOR = new MethodReference(CliVersionInfo.class, "<init>" , null, null, false );
  
  /**
   * Constructor - used by constructor injection.
   */
  @SuppressWarnings("ConstantConditions")
  public $CliVersionInfo$Definition() {
    this(CliVersionInfo.class, $CONSTRUCTOR);
  }

  /**
   * Constructor for sub classes to reuse this type.
   */
  protected $CliVersionInfo$Definition(Class type , final AbstractInitializableBeanDefinition.MethodOrFieldReference constructor) {
    super(
            type,
            constructor,
            $CliVersionInfo$Definition$Reference.$ANNOTATION_METADATA,
            null,
            null,
            null,
            null,
            null,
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
  public CliVersionInfo build(io.micronaut.context.BeanResolutionContext resolutionContext, io.micronaut.context.BeanContext context, io.micronaut.inject.BeanDefinition<CliVersionInfo> definition) {
    final org.apache.ignite.internal.cli.CliVersionInfo bean = new org.apache.ignite.internal.cli.CliVersionInfo();
    return (CliVersionInfo) injectBean(resolutionContext, context, bean);
  }

  /**
   * Perform dependency injection.
   */
  @SuppressWarnings("ConstantConditions")
  protected Object injectBean(BeanResolutionContext resolutionContext, BeanContext context, Object bean) {
    org.apache.ignite.internal.cli.CliVersionInfo $casted = (org.apache.ignite.internal.cli.CliVersionInfo) bean;

    return super.injectBean(resolutionContext, context, $casted);
  }
}
