package org.apache.ignite.internal.cli.commands.cliconfig;

import io.micronaut.core.annotation.AnnotationUtil;
import io.micronaut.inject.annotation.DefaultAnnotationMetadata;

import java.util.Map;
import java.util.Collections;
import java.util.Optional;

/**
 * Bean definition for {@link CliConfigSetCommand}.
 */
@io.micronaut.core.annotation.Generated
class $CliConfigSetCommand$Definition extends io.micronaut.context.AbstractInitializableBeanDefinition<CliConfigSetCommand> implements io.micronaut.inject.BeanFactory<CliConfigSetCommand> {
  private static final io.micronaut.context.AbstractInitializableBeanDefinition.MethodOrFieldReference constructorReference =
    new MethodReference(CliConfigSetCommand.class,"<init>",null,null,false);
  private static final io.micronaut.context.AbstractInitializableBeanDefinition.FieldReference[] injectionFields = new io.micronaut.context.AbstractInitializableBeanDefinition.FieldReference[]{
      new FieldReference(CliConfigSetCommand.class,io.micronaut.core.type.Argument.of(org.apache.ignite.internal.cli.call.cliconfig.CliConfigSetCall.class,"call",new DefaultAnnotationMetadata(
          (Map) AnnotationUtil.mapOf("javax.inject.Inject",Collections.EMPTY_MAP),
          Collections.EMPTY_MAP,
          Collections.EMPTY_MAP,
          (Map) AnnotationUtil.mapOf("javax.inject.Inject",Collections.EMPTY_MAP),
          Collections.EMPTY_MAP,
          false,
          true
      ),null),true)
  };

  private static final java.util.Map typeArguments = AnnotationUtil.mapOf("java.util.concurrent.Callable",
      new io.micronaut.core.type.Argument[]{ io.micronaut.core.type.Argument.of(java.lang.Integer.class,"V")});
  
  /**
   * Builds the bean.
   * @param resolutionContext The resolution context
   * @param context The context
   * @param definition The definition
   * @return The bean
   */
  public CliConfigSetCommand build(
      io.micronaut.context.BeanResolutionContext resolutionContext,
      io.micronaut.context.BeanContext context,
      io.micronaut.inject.BeanDefinition<CliConfigSetCommand> definition) {
    CliConfigSetCommand o = (CliConfigSetCommand)this.injectBean(resolutionContext,context,new CliConfigSetCommand());
    
    return o;
  }

  @Override
  protected Object injectBean(io.micronaut.context.BeanResolutionContext resolutionContext, io.micronaut.context.BeanContext context, Object bean) {
    
    CliConfigSetCommand casted = (CliConfigSetCommand) bean;
         this.setFieldWithReflection(resolutionContext,context,0,casted,(org.apache.ignite.internal.cli.call.cliconfig.CliConfigSetCall)this.getBeanForField(resolutionContext,context,0,null));
      

    return super.injectBean(resolutionContext, context, bean);
  }

  
  /**
   * Default definition class constructor.
   */
  public $CliConfigSetCommand$Definition(
  ) {
    this(CliConfigSetCommand.class, constructorReference);
    }
  
  /**
   * Constructor used by subclasses.
   * @param beanType The bean type
   * @param constructor The field or method reference
   */
  protected $CliConfigSetCommand$Definition(Class beanType, io.micronaut.context.AbstractInitializableBeanDefinition.MethodOrFieldReference constructor) {
    super(beanType, constructor, $CliConfigSetCommand$Definition$Reference.$ANNOTATION_METADATA,
          null,
          injectionFields,
          null, 
          null,
          typeArguments,Optional.empty(),
  	false,
  	  	false,
  	  	false,
  	  	false,
  	  	false,
  	  	false,
  	  	false,
  	  	false
    );
    
  }
}
