package org.apache.ignite.internal.cli.core.repl.registry.impl;

import io.micronaut.context.AbstractInitializableBeanDefinition;
import io.micronaut.context.AbstractInitializableBeanDefinition.MethodOrFieldReference;
import io.micronaut.context.AbstractInitializableBeanDefinition.MethodReference;
import io.micronaut.context.BeanContext;
import io.micronaut.context.BeanResolutionContext;
import io.micronaut.core.annotation.Generated;
import io.micronaut.core.type.Argument;
import io.micronaut.inject.BeanDefinition;
import io.micronaut.inject.BeanFactory;

import java.util.Optional;

import org.apache.ignite.internal.cli.call.cluster.topology.PhysicalTopologyCall;
import org.apache.ignite.internal.cli.core.JdbcUrlFactory;
import org.apache.ignite.internal.cli.core.rest.ApiClientFactory;

@Generated
class $JdbcUrlRegistryImpl$Definition extends AbstractInitializableBeanDefinition<JdbcUrlRegistryImpl> implements BeanFactory<JdbcUrlRegistryImpl> {

    private static final MethodOrFieldReference CONSTRUCTOR = new MethodReference(

            JdbcUrlRegistryImpl.class, "<init>",
            new Argument[]{Argument.of(PhysicalTopologyCall.class,"physicalTopologyCall"),
              Argument.of(ApiClientFactory.class,"clientFactory"),
              Argument.of(JdbcUrlFactory.class,"jdbcUrlFactory")}
            , null, false) ;

    /**
     * @param resolutionContext The resolution context
     * @param context The context
     * @param definition The definition
     * @return The bean
     */
    @Override
    public JdbcUrlRegistryImpl build(BeanResolutionContext resolutionContext, BeanContext context, BeanDefinition<JdbcUrlRegistryImpl> definition) {
        JdbcUrlRegistryImpl $instance = new JdbcUrlRegistryImpl((PhysicalTopologyCall) getBeanForConstructorArgument(resolutionContext, context, 0, null),(ApiClientFactory) getBeanForConstructorArgument(resolutionContext, context, 1, null),(JdbcUrlFactory) getBeanForConstructorArgument(resolutionContext, context, 2, null));
        return (JdbcUrlRegistryImpl) injectBean(resolutionContext,context,$instance);
    }

    @Override
    protected Object injectBean(BeanResolutionContext resolutionContext, final BeanContext context, final Object bean) {
        JdbcUrlRegistryImpl result = (JdbcUrlRegistryImpl) bean;
        return super.injectBean(resolutionContext, context, result);

    }

    public $JdbcUrlRegistryImpl$Definition() {
        this(JdbcUrlRegistryImpl.class, CONSTRUCTOR);
    }

    protected $JdbcUrlRegistryImpl$Definition(Class<JdbcUrlRegistryImpl> theType, MethodOrFieldReference constructor) {
        super(theType, constructor, $JdbcUrlRegistryImpl$Definition$Reference.$ANNOTATION_METADATA, null,
            null, null, null, null, Optional.of("javax.inject.Singleton"), false, false, false, true, false, false, false, false);
    }
}
