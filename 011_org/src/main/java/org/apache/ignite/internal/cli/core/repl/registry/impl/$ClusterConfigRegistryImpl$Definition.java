package org.apache.ignite.internal.cli.core.repl.registry.impl;

import com.typesafe.config.Config;

import io.micronaut.context.AbstractInitializableBeanDefinition;
import io.micronaut.context.AbstractInitializableBeanDefinition.MethodOrFieldReference;
import io.micronaut.context.AbstractInitializableBeanDefinition.MethodReference;
import io.micronaut.context.BeanContext;
import io.micronaut.context.BeanResolutionContext;
import io.micronaut.core.annotation.AnnotationUtil;
import io.micronaut.core.annotation.Generated;
import io.micronaut.core.type.Argument;
import io.micronaut.inject.BeanDefinition;
import io.micronaut.inject.BeanFactory;

import java.util.Map;
import java.util.Optional;

import org.apache.ignite.internal.cli.call.configuration.ClusterConfigShowCall;

@Generated
class $ClusterConfigRegistryImpl$Definition extends AbstractInitializableBeanDefinition<ClusterConfigRegistryImpl> implements BeanFactory<ClusterConfigRegistryImpl> {

    private static final MethodOrFieldReference CONSTRUCTOR = new MethodReference(

            ClusterConfigRegistryImpl.class, "<init>",
            new Argument[]{Argument.of(ClusterConfigShowCall.class,"clusterConfigShowCall")}
            , null, false) ;

    private static final Map $TYPE_ARGUMENTS = AnnotationUtil.mapOf("org.apache.ignite.internal.cli.core.repl.registry.impl.RegistryImplBase",
            new Argument[]{Argument.of(Config.class, "T")});

    /**
     * @param resolutionContext The resolution context
     * @param context The context
     * @param definition The definition
     * @return The bean
     */
    @Override
    public ClusterConfigRegistryImpl build(BeanResolutionContext resolutionContext, BeanContext context, BeanDefinition<ClusterConfigRegistryImpl> definition) {
        ClusterConfigRegistryImpl $instance = new ClusterConfigRegistryImpl((ClusterConfigShowCall) getBeanForConstructorArgument(resolutionContext, context, 0, null));
        return (ClusterConfigRegistryImpl) injectBean(resolutionContext,context,$instance);
    }

    @Override
    protected Object injectBean(BeanResolutionContext resolutionContext, final BeanContext context, final Object bean) {
        ClusterConfigRegistryImpl result = (ClusterConfigRegistryImpl) bean;
        return super.injectBean(resolutionContext, context, result);

    }

    public $ClusterConfigRegistryImpl$Definition() {
        this(ClusterConfigRegistryImpl.class, CONSTRUCTOR);
    }

    protected $ClusterConfigRegistryImpl$Definition(Class<ClusterConfigRegistryImpl> theType, MethodOrFieldReference constructor) {
        super(theType, constructor, $ClusterConfigRegistryImpl$Definition$Reference.$ANNOTATION_METADATA, null,
            null, null, null, (Map) $TYPE_ARGUMENTS, Optional.of("javax.inject.Singleton"), false, false, false, true, false, false, false, false);
    }
}
