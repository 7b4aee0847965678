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
import org.apache.ignite.internal.cli.core.call.EmptyCallInput;

@Generated
class $CliConfigProfileListCall$Definition extends AbstractInitializableBeanDefinition<CliConfigProfileListCall> implements BeanFactory<CliConfigProfileListCall> {
    private static final AbstractInitializableBeanDefinition.MethodOrFieldReference $CONSTRUCTOR;

    private static final AbstractInitializableBeanDefinition.FieldReference[] $INJECTION_FIELDS;

    private static final Map $TYPE_ARGUMENTS;

    static {
    $CONSTRUCTOR = new AbstractInitializableBeanDefinition.MethodReference(CliConfigProfileListCall.class,"<init>",null,null,false);
    $INJECTION_FIELDS = new AbstractInitializableBeanDefinition.FieldReference[] {new AbstractInitializableBeanDefinition.FieldReference(CliConfigProfileListCall.class,Argument.of(ConfigManagerProvider.class,"provider",new DefaultAnnotationMetadata((Map) AnnotationUtil.mapOf("javax.inject.Inject", Collections.EMPTY_MAP),Collections.EMPTY_MAP,Collections.EMPTY_MAP,(Map) AnnotationUtil.mapOf("javax.inject.Inject", Collections.EMPTY_MAP),Collections.EMPTY_MAP,false,true),null),true)};
    $TYPE_ARGUMENTS = AnnotationUtil.mapOf("org.apache.ignite.internal.cli.core.call.Call", new Argument[] {Argument.of(EmptyCallInput.class,"IT"),Argument.of(ProfileList.class,"OT")});
  }

    public CliConfigProfileListCall build(BeanResolutionContext resolutionContext, BeanContext context, BeanDefinition<CliConfigProfileListCall> definition) {
    CliConfigProfileListCall $instance = new CliConfigProfileListCall();
    return (CliConfigProfileListCall) injectBean(resolutionContext,context,$instance);
  }

    @Override
  protected Object injectBean(BeanResolutionContext resolutionContext, BeanContext context, Object bean) {
    CliConfigProfileListCall $instance = (CliConfigProfileListCall) bean;
    setFieldWithReflection(resolutionContext,context,0,$instance,(ConfigManagerProvider) getBeanForField(resolutionContext,context,0,null));
    return super.injectBean(resolutionContext,context,bean);
  }

    public $CliConfigProfileListCall$Definition() {
    this(CliConfigProfileListCall.class,$CONSTRUCTOR);
  }

    protected $CliConfigProfileListCall$Definition(Class beanType, AbstractInitializableBeanDefinition.MethodOrFieldReference constructor) {
    super(beanType,constructor,$CliConfigProfileListCall$Definition$Reference.$ANNOTATION_METADATA,null,$INJECTION_FIELDS,null,null,$TYPE_ARGUMENTS,Optional.of("javax.inject.Singleton"),false,false,false,true,false,false,false,false);
  }
}
