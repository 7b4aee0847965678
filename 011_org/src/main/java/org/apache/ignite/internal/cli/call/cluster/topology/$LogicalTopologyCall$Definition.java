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
class $LogicalTopologyCall$Definition extends AbstractInitializableBeanDefinition<LogicalTopologyCall> implements BeanFactory<LogicalTopologyCall> {
    private static final AbstractInitializableBeanDefinition.MethodOrFieldReference $CONSTRUCTOR;
    private static final Map $TYPE_ARGUMENTS;

    static {
        $TYPE_ARGUMENTS = AnnotationUtil.mapOf("org.apache.ignite.internal.cli.core.call.Call", new Argument[]{Argument.of(UrlCallInput.class, "IT"),
            Argument.of(List.class, "OT", null, new Argument[]{Argument.ofTypeVariable(ClusterNode.class, "E")})});
        $CONSTRUCTOR = new AbstractInitializableBeanDefinition.MethodReference(LogicalTopologyCall.class, "<init>", new Argument[]{Argument.of(ApiClientFactory.class, "clientFactory")}, null, false);
    }

    public LogicalTopologyCall build(BeanResolutionContext resolutionContext, BeanContext beanContext, BeanDefinition definition) {
        LogicalTopologyCall bean = new LogicalTopologyCall((ApiClientFactory)super.getBeanForConstructorArgument(resolutionContext, beanContext, 0, null));
        return (LogicalTopologyCall)this.injectBean(resolutionContext, beanContext, bean);
    }

    @Override
    protected Object injectBean(BeanResolutionContext resolutionContext, BeanContext beanContext, Object bean) {
        LogicalTopologyCall call = (LogicalTopologyCall)bean;
        return super.injectBean(resolutionContext, beanContext, bean);
    }

    public $LogicalTopologyCall$Definition() {
        this(LogicalTopologyCall.class, $CONSTRUCTOR);
    }

    protected $LogicalTopologyCall$Definition(final Class beanType, final AbstractInitializableBeanDefinition.MethodOrFieldReference constructor) {
        super(beanType, constructor, $LogicalTopologyCall$Definition$Reference.$ANNOTATION_METADATA, null, null, null, null, $TYPE_ARGUMENTS, Optional.of("javax.inject.Singleton"), false, false, false, true, false, false, false, false);
    }
}
