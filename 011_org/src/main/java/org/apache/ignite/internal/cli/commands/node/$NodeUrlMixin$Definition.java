package org.apache.ignite.internal.cli.commands.node;

import java.util.Map;

import io.micronaut.context.AbstractInitializableBeanDefinition;
import io.micronaut.context.BeanContext;
import io.micronaut.context.BeanResolutionContext;
import io.micronaut.core.annotation.AnnotationUtil;
import io.micronaut.core.annotation.Generated;
import io.micronaut.core.type.Argument;
import io.micronaut.inject.BeanDefinition;
import io.micronaut.inject.BeanFactory;
import io.micronaut.inject.annotation.DefaultAnnotationMetadata;

import java.util.Collections;
import java.util.Optional;

import org.apache.ignite.internal.cli.config.ConfigManagerProvider;
import org.apache.ignite.internal.cli.core.repl.Session;
import org.apache.ignite.internal.cli.core.repl.registry.NodeNameRegistry;

/**
 * Bean definition for {@link NodeUrlMixin}.
 */
@Generated
class $NodeUrlMixin$Definition extends AbstractInitializableBeanDefinition<NodeUrlMixin> implements BeanFactory<NodeUrlMixin> {
    private static final AbstractInitializableBeanDefinition.MethodOrFieldReference $CONSTRUCTOR;

    private static final AbstractInitializableBeanDefinition.FieldReference[] $INJECTION_FIELDS = {
            new AbstractInitializableBeanDefinition.FieldReference(NodeUrlMixin.class, Argument.of(ConfigManagerProvider.class,"configManagerProvider",new DefaultAnnotationMetadata((Map) AnnotationUtil.mapOf("javax.inject.Inject", Collections.EMPTY_MAP), Collections.EMPTY_MAP, Collections.EMPTY_MAP, (Map) AnnotationUtil.mapOf("javax.inject.Inject", Collections.EMPTY_MAP), Collections.EMPTY_MAP, false, true),null), true),
            new AbstractInitializableBeanDefinition.FieldReference(NodeUrlMixin.class, Argument.of(Session.class,"session",new DefaultAnnotationMetadata((Map) AnnotationUtil.mapOf("javax.inject.Inject", Collections.EMPTY_MAP), Collections.EMPTY_MAP, Collections.EMPTY_MAP, (Map) AnnotationUtil.mapOf("javax.inject.Inject", Collections.EMPTY_MAP), Collections.EMPTY_MAP, false, true),null), true),
            new AbstractInitializableBeanDefinition.FieldReference(NodeUrlMixin.class, Argument.of(NodeNameRegistry.class,"nodeNameRegistry",new DefaultAnnotationMetadata((Map) AnnotationUtil.mapOf("javax.inject.Inject", Collections.EMPTY_MAP), Collections.EMPTY_MAP, Collections.EMPTY_MAP, (Map) AnnotationUtil.mapOf("javax.inject.Inject", Collections.EMPTY_MAP), Collections.EMPTY_MAP, false, true),null), true)};

    static {
        $CONSTRUCTOR = new AbstractInitializableBeanDefinition.MethodReference(NodeUrlMixin.class, "<init>",null,null, false);
    }

    /**
    * Builds the bean.
    * 
    * @param resolutionContext The bean resolution context
    * @param context The bean context
    * @param definition The bean definition
    * 
    * @return The bean
    */
    @Override
    public NodeUrlMixin build(BeanResolutionContext resolutionContext, BeanContext context, BeanDefinition<NodeUrlMixin> definition) {
        final NodeUrlMixin $this = new NodeUrlMixin();
        return (NodeUrlMixin) injectBean(resolutionContext, context, $this);
    }
    
    @Override
    protected Object injectBean(BeanResolutionContext resolutionContext,
            BeanContext context,
            Object bean) {
        final NodeUrlMixin $instance = (NodeUrlMixin) bean;
        setFieldWithReflection(resolutionContext, context, 0, $instance, (org.apache.ignite.internal.cli.config.ConfigManagerProvider) super.getBeanForField(resolutionContext, context, 0, null));
        setFieldWithReflection(resolutionContext, context, 1, $instance, (org.apache.ignite.internal.cli.core.repl.Session) super.getBeanForField(resolutionContext, context, 1, null));
        setFieldWithReflection(resolutionContext, context, 2, $instance, (org.apache.ignite.internal.cli.core.repl.registry.NodeNameRegistry) super.getBeanForField(resolutionContext, context, 2, null));
        return super.injectBean(resolutionContext, context, bean);
    }
    
    
    public $NodeUrlMixin$Definition() {
        this(NodeUrlMixin.class, $CONSTRUCTOR);
    }

    /**
    * @param type The bean type
    * @param constructor The constructor reference
    */
    protected $NodeUrlMixin$Definition(Class<NodeUrlMixin> type, AbstractInitializableBeanDefinition.MethodOrFieldReference constructor) {
        super(type, constructor, $NodeUrlMixin$Definition$Reference.$ANNOTATION_METADATA, null, $INJECTION_FIELDS, null, null, null, Optional.empty(), false, false, false, false, false, false, false, false);
    }
}
