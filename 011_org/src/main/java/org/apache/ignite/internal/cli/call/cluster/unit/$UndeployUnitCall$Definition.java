package org.apache.ignite.internal.cli.call.cluster.unit;

import io.micronaut.context.AbstractInitializableBeanDefinition;
import io.micronaut.context.BeanContext;
import io.micronaut.context.BeanResolutionContext;
import io.micronaut.core.annotation.AnnotationUtil;
import io.micronaut.core.annotation.Generated;
import io.micronaut.core.type.Argument;
import io.micronaut.inject.BeanDefinition;
import io.micronaut.inject.BeanFactory;

import java.util.Map;
import java.util.Optional;

import org.apache.ignite.internal.cli.core.repl.registry.UnitsRegistry;
import org.apache.ignite.internal.cli.core.rest.ApiClientFactory;

@Generated
class $UndeployUnitCall$Definition extends AbstractInitializableBeanDefinition<UndeployUnitCall> implements BeanFactory<UndeployUnitCall> {
    private static final AbstractInitializableBeanDefinition.MethodOrFieldReference $CONSTRUCTOR = new AbstractInitializableBeanDefinition.MethodReference(
            UndeployUnitCall.class,
            "<init>",
            new Argument[]{Argument.of(ApiClientFactory.class,"clientFactory"),
                           Argument.of(UnitsRegistry.class,"unitsRegistry")},
            null,
            false
    );
    private static final Map $TYPE_ARGUMENTS = AnnotationUtil.mapOf("org.apache.ignite.internal.cli.core.call.Call",new Argument[]{
        Argument.of(UndeployUnitCallInput.class,"IT"),
        Argument.of(String.class,"OT")
    });

    @Override
    public UndeployUnitCall build(BeanResolutionContext resolutionContext, BeanContext context, BeanDefinition definition) {
        return (UndeployUnitCall) this.injectBean(
                resolutionContext,
                context,
                new UndeployUnitCall(
                        
                        (ApiClientFactory)this.getBeanForConstructorArgument(resolutionContext,context,0,null),
                        (UnitsRegistry)this.getBeanForConstructorArgument(resolutionContext,context,1,null)

                )
        );
    }

    @Override
    protected Object injectBean(BeanResolutionContext resolutionContext, BeanContext context, Object bean) {
        UndeployUnitCall call = (UndeployUnitCall)bean;
        return super.injectBean(resolutionContext,context,bean);
    }

    public $UndeployUnitCall$Definition() {
        this(UndeployUnitCall.class,$CONSTRUCTOR);
    }

    protected $UndeployUnitCall$Definition(Class type, AbstractInitializableBeanDefinition.MethodOrFieldReference constructor) {
        super(type,constructor,$UndeployUnitCall$Definition$Reference.$ANNOTATION_METADATA,null,null,null,null,$TYPE_ARGUMENTS,Optional.of("javax.inject.Singleton"),false,false,false,true,false,false,false,false);
    }
}
