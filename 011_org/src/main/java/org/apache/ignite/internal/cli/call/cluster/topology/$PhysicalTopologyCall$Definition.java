package org.apache.ignite.internal.cli.call.cluster.topology;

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

import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.ignite.internal.cli.core.call.UrlCallInput;
import org.apache.ignite.internal.cli.core.rest.ApiClientFactory;
import org.apache.ignite.rest.client.model.ClusterNode;

@Generated
class $PhysicalTopologyCall$Definition extends AbstractInitializableBeanDefinition<PhysicalTopologyCall> implements BeanFactory<PhysicalTopologyCall> {
    private static final AbstractInitializableBeanDefinition.MethodOrFieldReference $CONSTRUCTOR;
    private static final Map $TYPE_ARGUMENTS;

    static {
        $TYPE_ARGUMENTS = AnnotationUtil.mapOf("org.apache.ignite.internal.cli.core.call.Call", new Argument[]{Argument.of(UrlCallInput.class, "IT"),
            Argument.of(List.class, "OT", null, new Argument[]{Argument.ofTypeVariable(ClusterNode.class, "E")})});
        $CONSTRUCTOR = new AbstractInitializableBeanDefinition.MethodReference(PhysicalTopologyCall.class, "<init>", new Argument[]{Argument.of(ApiClientFactory.class, "clientFactory")}, null, false);
    }

    public PhysicalTopologyCall build(BeanResolutionContext resolutionContext, BeanContext beanContext, BeanDefinition definition) {
        PhysicalTopologyCall bean = new PhysicalTopologyCall((ApiClientFactory)super.getBeanForConstructorArgument(resolutionContext, beanContext, 0, null));
        return (PhysicalTopologyCall)this.injectBean(resolutionContext, beanContext, bean);
    }

    @Override
    protected Object injectBean(BeanResolutionContext resolutionContext, BeanContext beanContext, Object bean) {
        PhysicalTopologyCall call = (PhysicalTopologyCall)bean;
        return super.injectBean(resolutionContext, beanContext, bean);
    }

    public $PhysicalTopologyCall$Definition() {
        this(PhysicalTopologyCall.class, $CONSTRUCTOR);
    }

    protected $PhysicalTopologyCall$Definition(final Class beanType, final AbstractInitializableBeanDefinition.MethodOrFieldReference constructor) {
        super(beanType, constructor, $PhysicalTopologyCall$Definition$Reference.$ANNOTATION_METADATA, null, null, null, null, $TYPE_ARGUMENTS, Optional.of("javax.inject.Singleton"), false, false, false, true, false, false, false, false);
    }
}
