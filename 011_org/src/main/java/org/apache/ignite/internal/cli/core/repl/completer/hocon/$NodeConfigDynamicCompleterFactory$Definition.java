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

import org.apache.ignite.internal.cli.core.repl.registry.NodeConfigRegistry;

@Generated
class $NodeConfigDynamicCompleterFactory$Definition extends AbstractInitializableBeanDefinition<NodeConfigDynamicCompleterFactory> implements BeanFactory<NodeConfigDynamicCompleterFactory> {
    private static final AbstractInitializableBeanDefinition.MethodOrFieldReference $CONSTRUCTOR;

    public NodeConfigDynamicCompleterFactory build(BeanResolutionContext resolutionContext, BeanContext beanContext, BeanDefinition<NodeConfigDynamicCompleterFactory> definition) {
        NodeConfigDynamicCompleterFactory factory = new NodeConfigDynamicCompleterFactory((NodeConfigRegistry)super.getBeanForConstructorArgument(resolutionContext, beanContext, 0, null));
        return (NodeConfigDynamicCompleterFactory) this.injectBean(resolutionContext, beanContext, factory);
    }

    @Override
    protected Object injectBean(BeanResolutionContext resolutionContext, BeanContext beanContext, Object bean) {
        NodeConfigDynamicCompleterFactory factory = (NodeConfigDynamicCompleterFactory)bean;
        return super.injectBean(resolutionContext, beanContext, bean);
    }

    public $NodeConfigDynamicCompleterFactory$Definition() {
        this(NodeConfigDynamicCompleterFactory.class, $CONSTRUCTOR);
    }

    protected $NodeConfigDynamicCompleterFactory$Definition(Class beanType, AbstractInitializableBeanDefinition.MethodOrFieldReference constructor) {
        super(beanType, constructor, $NodeConfigDynamicCompleterFactory$Definition$Reference.$ANNOTATION_METADATA, null, null, null, null, null, Optional.of("javax.inject.Singleton"), false, false, false, true, false, false, false, false);
    }

    static {
        $CONSTRUCTOR = new AbstractInitializableBeanDefinition.MethodReference(NodeConfigDynamicCompleterFactory.class, "<init>", new Argument[]{Argument.of(NodeConfigRegistry.class, "nodeConfigRegistry")}, null, false);
    }
}
