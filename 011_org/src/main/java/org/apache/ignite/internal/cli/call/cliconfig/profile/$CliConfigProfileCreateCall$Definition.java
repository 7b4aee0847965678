package org.apache.ignite.internal.cli.call.cliconfig.profile;

import io.micronaut.context.AbstractInitializableBeanDefinition;
import io.micronaut.context.AbstractInitializableBeanDefinition.FieldReference;
import io.micronaut.context.AbstractInitializableBeanDefinition.MethodOrFieldReference;
import io.micronaut.context.AbstractInitializableBeanDefinition.MethodReference;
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

import org.apache.ignite.internal.cli.config.ConfigManagerProvider;

@Generated
class $CliConfigProfileCreateCall$Definition extends AbstractInitializableBeanDefinition<CliConfigProfileCreateCall> implements BeanFactory<CliConfigProfileCreateCall> {
    private static final AbstractInitializableBeanDefinition.MethodOrFieldReference $CONSTRUCTOR;

    private static final AbstractInitializableBeanDefinition.FieldReference[] $INJECTION_FIELDS;

    private static final Map $TYPE_ARGUMENTS;

    static {
    $CONSTRUCTOR = new AbstractInitializableBeanDefinition.MethodReference(CliConfigProfileCreateCall.class,"<init>",null,null,false);
    $INJECTION_FIELDS = new AbstractInitializableBeanDefinition.FieldReference[] {new AbstractInitializableBeanDefinition.FieldReference(CliConfigProfileCreateCall.class,Argument.of(ConfigManagerProvider.class,"configManagerProvider",new DefaultAnnotationMetadata((Map) AnnotationUtil.mapOf("javax.inject.Inject", Collections.EMPTY_MAP),Collections.EMPTY_MAP,Collections.EMPTY_MAP,(Map) AnnotationUtil.mapOf("javax.inject.Inject", Collections.EMPTY_MAP),Collections.EMPTY_MAP,false,true),null),true)};
    $TYPE_ARGUMENTS = AnnotationUtil.mapOf("org.apache.ignite.internal.cli.core.call.Call", new Argument[] {Argument.of(CliConfigProfileCreateCallInput.class,"IT"),Argument.of(String.class,"OT")});
  }

    public CliConfigProfileCreateCall build(BeanResolutionContext resolutionContext, BeanContext context, BeanDefinition<CliConfigProfileCreateCall> definition) {
    CliConfigProfileCreateCall $instance = new CliConfigProfileCreateCall();
    return (CliConfigProfileCreateCall) injectBean(resolutionContext,context,$instance);
  }

    @Override
  protected Object injectBean(BeanResolutionContext resolutionContext, BeanContext context, Object bean) {
    CliConfigProfileCreateCall $instance = (CliConfigProfileCreateCall) bean;
    setFieldWithReflection(resolutionContext,context,0,$instance,(ConfigManagerProvider) getBeanForField(resolutionContext,context,0,null));
    return super.injectBean(resolutionContext,context,bean);
  }

    public $CliConfigProfileCreateCall$Definition() {
    this(CliConfigProfileCreateCall.class,$CONSTRUCTOR);
  }

    protected $CliConfigProfileCreateCall$Definition(Class beanType, AbstractInitializableBeanDefinition.MethodOrFieldReference constructor) {
    super(beanType,constructor,$CliConfigProfileCreateCall$Definition$Reference.$ANNOTATION_METADATA,null,$INJECTION_FIELDS,null,null,$TYPE_ARGUMENTS,Optional.of("javax.inject.Singleton"),false,false,false,true,false,false,false,false);
  }
}
