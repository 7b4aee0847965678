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

/**
 * Bean definition for {@link NodeUrlProfileMixin}.
 */
@Generated
class $NodeUrlProfileMixin$Definition extends AbstractInitializableBeanDefinition<NodeUrlProfileMixin> implements BeanFactory<NodeUrlProfileMixin> {
    private static final AbstractInitializableBeanDefinition.MethodOrFieldReference $CONSTRUCTOR;

    private static final AbstractInitializableBeanDefinition.FieldReference[] $INJECTION_FIELDS = {
            new AbstractInitializableBeanDefinition.FieldReference(NodeUrlProfileMixin.class, Argument.of(ConfigManagerProvider.class,"configManagerProvider",new DefaultAnnotationMetadata((Map) AnnotationUtil.mapOf("javax.inject.Inject", Collections.EMPTY_MAP), Collections.EMPTY_MAP, Collections.EMPTY_MAP, (Map) AnnotationUtil.mapOf("javax.inject.Inject", Collections.EMPTY_MAP), Collections.EMPTY_MAP, false, true),null), true)};

    static {
        $CONSTRUCTOR = new AbstractInitializableBeanDefinition.MethodReference(NodeUrlProfileMixin.class, "<init>",null,null, false);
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
    public NodeUrlProfileMixin build(BeanResolutionContext resolutionContext, BeanContext context, BeanDefinition<NodeUrlProfileMixin> definition) {
        final NodeUrlProfileMixin $this = new NodeUrlProfileMixin();
        return (NodeUrlProfileMixin) injectBean(resolutionContext, context, $this);
    }
    
    @Override
    protected Object injectBean(BeanResolutionContext resolutionContext,
            BeanContext context,
            Object bean) {
        final NodeUrlProfileMixin $instance = (NodeUrlProfileMixin) bean;
        setFieldWithReflection(resolutionContext, context, 0, $instance, (org.apache.ignite.internal.cli.config.ConfigManagerProvider) super.getBeanForField(resolutionContext, context, 0, null));
        return super.injectBean(resolutionContext, context, bean);
    }
    
    
    public $NodeUrlProfileMixin$Definition() {
        this(NodeUrlProfileMixin.class, $CONSTRUCTOR);
    }

    /**
    * @param type The bean type
    * @param constructor The constructor reference
    */
    protected $NodeUrlProfileMixin$Definition(Class<NodeUrlProfileMixin> type, AbstractInitializableBeanDefinition.MethodOrFieldReference constructor) {
        super(type, constructor, $NodeUrlProfileMixin$Definition$Reference.$ANNOTATION_METADATA, null, $INJECTION_FIELDS, null, null, null, Optional.empty(), false, false, false, false, false, false, false, false);
    }
}
