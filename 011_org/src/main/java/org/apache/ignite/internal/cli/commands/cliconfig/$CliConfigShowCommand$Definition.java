package org.apache.ignite.internal.cli.commands.cliconfig;

import io.micronaut.core.annotation.AnnotationUtil;
import io.micronaut.inject.annotation.DefaultAnnotationMetadata;

import java.util.Map;
import java.util.Collections;
import java.util.Optional;

/**
 * Bean definition for {@link CliConfigShowCommand}.
 */
@io.micronaut.core.annotation.Generated
class $CliConfigShowCommand$Definition extends io.micronaut.context.AbstractInitializableBeanDefinition<CliConfigShowCommand> implements io.micronaut.inject.BeanFactory<CliConfigShowCommand> {
  private static final io.micronaut.context.AbstractInitializableBeanDefinition.MethodOrFieldReference constructorReference =
    new MethodReference(CliConfigShowCommand.class,"<init>",null,null,false);
  private static final io.micronaut.context.AbstractInitializableBeanDefinition.FieldReference[] injectionFields = new io.micronaut.context.AbstractInitializableBeanDefinition.FieldReference[]{
      new FieldReference(CliConfigShowCommand.class,io.micronaut.core.type.Argument.of(org.apache.ignite.internal.cli.call.cliconfig.CliConfigShowCall.class,"call",new DefaultAnnotationMetadata(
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
  public CliConfigShowCommand build(
      io.micronaut.context.BeanResolutionContext resolutionContext,
      io.micronaut.context.BeanContext context,
      io.micronaut.inject.BeanDefinition<CliConfigShowCommand> definition) {
    CliConfigShowCommand o = (CliConfigShowCommand)this.injectBean(resolutionContext,context,new CliConfigShowCommand());
    
    return o;
  }

  @Override
  protected Object injectBean(io.micronaut.context.BeanResolutionContext resolutionContext, io.micronaut.context.BeanContext context, Object bean) {
    
    CliConfigShowCommand casted = (CliConfigShowCommand) bean;
         this.setFieldWithReflection(resolutionContext,context,0,casted,(org.apache.ignite.internal.cli.call.cliconfig.CliConfigShowCall)this.getBeanForField(resolutionContext,context,0,null));
      

    return super.injectBean(resolutionContext, context, bean);
  }

  
  /**
   * Default definition class constructor.
   */
  public $CliConfigShowCommand$Definition(
  ) {
    this(CliConfigShowCommand.class, constructorReference);
    }
  
  /**
   * Constructor used by subclasses.
   * @param beanType The bean type
   * @param constructor The field or method reference
   */
  protected $CliConfigShowCommand$Definition(Class beanType, io.micronaut.context.AbstractInitializableBeanDefinition.MethodOrFieldReference constructor) {
    super(beanType, constructor, $CliConfigShowCommand$Definition$Reference.$ANNOTATION_METADATA,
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
