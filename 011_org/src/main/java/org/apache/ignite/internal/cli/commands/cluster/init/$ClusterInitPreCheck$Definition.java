package org.apache.ignite.internal.cli.commands.cluster.init;

import io.micronaut.context.AbstractInitializableBeanDefinition;
import io.micronaut.context.BeanContext;
import io.micronaut.context.BeanResolutionContext;
import io.micronaut.core.annotation.Generated;
import io.micronaut.core.type.Argument;
import io.micronaut.inject.BeanDefinition;
import io.micronaut.inject.BeanFactory;

import java.util.Optional;

import org.apache.ignite.internal.cli.call.cluster.status.ClusterStateCall;
import org.apache.ignite.internal.cli.call.cluster.topology.PhysicalTopologyCall;

/**
 * Class for {@code ClusterInitPreCheck} Micronaut bean definition.
 */
@Generated
class $ClusterInitPreCheck$Definition extends AbstractInitializableBeanDefinition<ClusterInitPreCheck> implements BeanFactory<ClusterInitPreCheck> {
    private static final AbstractInitializableBeanDefinition.MethodOrFieldReference $CONSTRUCTOR = new AbstractInitializableBeanDefinition.MethodReference(
        ClusterInitPreCheck.class, "<init>", new Argument[]{Argument.of(ClusterStateCall.class, "stateCall"), Argument.of(PhysicalTopologyCall.class, "topologyCall")}, null, false
    );

    @Override
    public ClusterInitPreCheck build(BeanResolutionContext resolutionContext, BeanContext context, BeanDefinition<ClusterInitPreCheck> definition) {
        ClusterInitPreCheck instance = new ClusterInitPreCheck((ClusterStateCall)super.getBeanForConstructorArgument(resolutionContext, context, 0, null), (PhysicalTopologyCall)super.getBeanForConstructorArgument(resolutionContext, context, 1, null));
        instance = (ClusterInitPreCheck)this.injectBean(resolutionContext, context, instance);
        return instance;
    }

    @Override
    protected Object injectBean(BeanResolutionContext resolutionContext, BeanContext context, Object bean) {
        ClusterInitPreCheck typedBean = (ClusterInitPreCheck)bean;
        return super.injectBean(resolutionContext, context, bean);
    }

    public $ClusterInitPreCheck$Definition() {
        this(ClusterInitPreCheck.class, $CONSTRUCTOR);
    }

    protected $ClusterInitPreCheck$Definition(Class beanType, AbstractInitializableBeanDefinition.MethodOrFieldReference constructor) {
        super(beanType, constructor, $ClusterInitPreCheck$Definition$Reference.$ANNOTATION_METADATA, null, null, null, null, null, Optional.of("javax.inject.Singleton"), false, false, false, true, false, false, false, false);
    }
}
