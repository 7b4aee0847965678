package org.apache.ignite.internal.cli.core.repl.completer.cluster;

import io.micronaut.context.AbstractInitializableBeanDefinition;
import io.micronaut.context.BeanContext;
import io.micronaut.context.BeanResolutionContext;
import io.micronaut.core.annotation.Generated;
import io.micronaut.core.type.Argument;
import io.micronaut.inject.BeanDefinition;
import io.micronaut.inject.BeanFactory;

import org.apache.ignite.internal.cli.core.repl.registry.NodeNameRegistry;

/**
 * Auto-generated {@link BeanFactory} for {@link org.apache.ignite.internal.cli.core.repl.completer.cluster.ClusterUrlDynamicCompleterFactory}.
 * Please do not change this manually!
 *
 */
@Generated
class $ClusterUrlDynamicCompleterFactory$Definition extends AbstractInitializableBeanDefinition<ClusterUrlDynamicCompleterFactory> implements BeanFactory<ClusterUrlDynamicCompleterFactory> {
    private static final AbstractInitializableBeanDefinition.MethodOrFieldReference $CONSTRUCTOR = new AbstractInitializableBeanDefinition.MethodReference(ClusterUrlDynamicCompleterFactory.class, "<init>", new Argument[]{
        Argument.of(NodeNameRegistry.class,"nodeNameRegistry")
    }, null, false);

    @Override
    public ClusterUrlDynamicCompleterFactory build(BeanResolutionContext resolutionContext, BeanContext context, BeanDefinition<ClusterUrlDynamicCompleterFactory> definition) {
        NodeNameRegistry nodeNameRegistry = (NodeNameRegistry) super.getBeanForConstructorArgument(resolutionContext, context, 0, null);
        ClusterUrlDynamicCompleterFactory clusterUrlDynamicCompleterFactory = new ClusterUrlDynamicCompleterFactory(nodeNameRegistry);
        return (ClusterUrlDynamicCompleterFactory) injectBean(resolutionContext, context, clusterUrlDynamicCompleterFactory);
    }

    @Override
    protected Object injectBean(BeanResolutionContext resolutionContext, BeanContext context, Object bean) {
        ClusterUrlDynamicCompleterFactory clusterUrlDynamicCompleterFactory = (ClusterUrlDynamicCompleterFactory) bean;
        return super.injectBean(resolutionContext, context, bean);
    }

    /**
     * @see ClusterUrlDynamicCompleterFactory#ClusterUrlDynamicCompleterFactory(NodeNameRegistry)
     */
    public $ClusterUrlDynamicCompleterFactory$Definition() {
        this(ClusterUrlDynamicCompleterFactory.class, $CONSTRUCTOR);
    }

    /**
     * @param $ctor The constructor
     */
    protected $ClusterUrlDynamicCompleterFactory$Definition(Class type,
            AbstractInitializableBeanDefinition.MethodOrFieldReference $ctor) {
        super(type, $ctor,  $ClusterUrlDynamicCompleterFactory$Definition$Reference.$ANNOTATION_METADATA, null, null, null, null, null, java.util.Optional.of("javax.inject.Singleton"), false, false, false, true, false, false, false, false);
    }

}
