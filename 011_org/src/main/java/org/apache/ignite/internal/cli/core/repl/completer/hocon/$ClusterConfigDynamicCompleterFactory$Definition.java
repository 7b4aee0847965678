package org.apache.ignite.internal.cli.core.repl.completer.hocon;

import java.util.Map;

import io.micronaut.context.AbstractInitializableBeanDefinition;
import io.micronaut.context.BeanContext;
import io.micronaut.context.BeanResolutionContext;
import io.micronaut.core.annotation.Generated;
import io.micronaut.core.type.Argument;
import io.micronaut.inject.BeanDefinition;
import io.micronaut.inject.BeanFactory;

import java.util.Optional;

import org.apache.ignite.internal.cli.core.repl.registry.ClusterConfigRegistry;

@Generated
class $ClusterConfigDynamicCompleterFactory$Definition extends AbstractInitializableBeanDefinition<ClusterConfigDynamicCompleterFactory> implements BeanFactory<ClusterConfigDynamicCompleterFactory> {
    private static final AbstractInitializableBeanDefinition.MethodOrFieldReference $CONSTRUCTOR;

    public ClusterConfigDynamicCompleterFactory build(BeanResolutionContext resolutionContext, BeanContext beanContext, BeanDefinition<ClusterConfigDynamicCompleterFactory> definition) {
        ClusterConfigDynamicCompleterFactory factory = new ClusterConfigDynamicCompleterFactory((ClusterConfigRegistry)super.getBeanForConstructorArgument(resolutionContext, beanContext, 0, null));
        return (ClusterConfigDynamicCompleterFactory) this.injectBean(resolutionContext, beanContext, factory);
    }

    @Override
    protected Object injectBean(BeanResolutionContext resolutionContext, BeanContext beanContext, Object bean) {
        ClusterConfigDynamicCompleterFactory factory = (ClusterConfigDynamicCompleterFactory)bean;
        return super.injectBean(resolutionContext, beanContext, bean);
    }

    public $ClusterConfigDynamicCompleterFactory$Definition() {
        this(ClusterConfigDynamicCompleterFactory.class, $CONSTRUCTOR);
    }

    protected $ClusterConfigDynamicCompleterFactory$Definition(Class beanType, AbstractInitializableBeanDefinition.MethodOrFieldReference constructor) {
        super(beanType, constructor, $ClusterConfigDynamicCompleterFactory$Definition$Reference.$ANNOTATION_METADATA, null, null, null, null, null, Optional.of("javax.inject.Singleton"), false, false, false, true, false, false, false, false);
    }

    static {
        $CONSTRUCTOR = new AbstractInitializableBeanDefinition.MethodReference(ClusterConfigDynamicCompleterFactory.class, "<init>", new Argument[]{Argument.of(ClusterConfigRegistry.class, "clusterConfigRegistry")}, null, false);
    }
}
