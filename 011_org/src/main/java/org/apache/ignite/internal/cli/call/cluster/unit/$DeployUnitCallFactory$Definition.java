package org.apache.ignite.internal.cli.call.cluster.unit;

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

import org.apache.ignite.internal.cli.core.repl.registry.UnitsRegistry;
import org.apache.ignite.internal.cli.core.rest.ApiClientFactory;

@Generated
class $DeployUnitCallFactory$Definition extends AbstractInitializableBeanDefinition<DeployUnitCallFactory> implements BeanFactory<DeployUnitCallFactory> {
    private static final AbstractInitializableBeanDefinition.MethodOrFieldReference $CONSTRUCTOR;
    private static final Map $TYPE_ARGUMENTS;

    static {
        $TYPE_ARGUMENTS = AnnotationUtil.mapOf("org.apache.ignite.internal.cli.core.call.AsyncCallFactory", new Argument[]{Argument.of(DeployUnitCallInput.class, "IT"), Argument.of(String.class, "OT")});
        $CONSTRUCTOR = new AbstractInitializableBeanDefinition.MethodReference(DeployUnitCallFactory.class, "<init>", new Argument[]{Argument.of(ApiClientFactory.class, "factory"), Argument.of(UnitsRegistry.class, "unitsRegistry")}, null, false);
    }

    public DeployUnitCallFactory build(BeanResolutionContext resolutionContext, BeanContext beanContext, BeanDefinition definition) {
        DeployUnitCallFactory bean = new DeployUnitCallFactory((ApiClientFactory)super.getBeanForConstructorArgument(resolutionContext, beanContext, 0, null), (UnitsRegistry)super.getBeanForConstructorArgument(resolutionContext, beanContext, 1, null));
        return (DeployUnitCallFactory)this.injectBean(resolutionContext, beanContext, bean);
    }

    @Override
    protected Object injectBean(BeanResolutionContext resolutionContext, BeanContext beanContext, Object bean) {
        DeployUnitCallFactory factory = (DeployUnitCallFactory)bean;
        return super.injectBean(resolutionContext, beanContext, bean);
    }

    public $DeployUnitCallFactory$Definition() {
        this(DeployUnitCallFactory.class, $CONSTRUCTOR);
    }

    protected $DeployUnitCallFactory$Definition(final Class beanType, final AbstractInitializableBeanDefinition.MethodOrFieldReference constructor) {
        super(beanType, constructor, $DeployUnitCallFactory$Definition$Reference.$ANNOTATION_METADATA, null, null, null, null, $TYPE_ARGUMENTS, Optional.of("javax.inject.Singleton"), false, false, false, true, false, false, false, false);
    }
}
