package org.apache.ignite.internal.cli.commands.node.metric;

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
import java.util.Map;
import java.util.Optional;

import org.apache.ignite.internal.cli.call.node.metric.NodeMetricSourceListCall;

/**
 * Builder for bean definition for {@link org.apache.ignite.internal.cli.commands.node.metric.NodeMetricSourceListReplCommand}.
 *
 */
@Generated
class $NodeMetricSourceListReplCommand$Definition extends AbstractInitializableBeanDefinition<NodeMetricSourceListReplCommand> implements BeanFactory<NodeMetricSourceListReplCommand> {
    
    private static final AbstractInitializableBeanDefinition.MethodOrFieldReference $CONSTRUCTOR = new AbstractInitializableBeanDefinition.MethodReference(
            NodeMetricSourceListReplCommand.class,
            "<init>",
            null,
            null
        ,false);
    private static final AbstractInitializableBeanDefinition.FieldReference[] $INJECTION_FIELDS = {
        
            
                new FieldReference(NodeMetricSourceListReplCommand.class, Argument.of(
                    
                        NodeMetricSourceListCall.class,
                        "call" , 
                        new DefaultAnnotationMetadata((Map) AnnotationUtil.mapOf("javax.inject.Inject", Collections.EMPTY_MAP), Collections.EMPTY_MAP, Collections.EMPTY_MAP, (Map) AnnotationUtil.mapOf("javax.inject.Inject", Collections.EMPTY_MAP), Collections.EMPTY_MAP, false, true)  , null
                    
                ), true)
               
        };
    
    private static final Map $TYPE_ARGUMENTS = (Map) AnnotationUtil.mapOf("java.util.concurrent.Callable", new Argument[] { 
        Argument.of(Integer.class, "V")
    });

    @Override
    public NodeMetricSourceListReplCommand build(BeanResolutionContext resolutionContext, BeanContext context, BeanDefinition<NodeMetricSourceListReplCommand> definition) {
        NodeMetricSourceListReplCommand instance = new NodeMetricSourceListReplCommand();
        return (NodeMetricSourceListReplCommand) injectBean(resolutionContext, context, instance);
    }

    @Override
    protected Object injectBean(BeanResolutionContext resolutionContext, BeanContext context, Object bean) {
            setFieldWithReflection(resolutionContext, context, 0, (NodeMetricSourceListReplCommand) bean, (NodeMetricSourceListCall) getBeanForField(resolutionContext, context, 0, null));
        return super.injectBean(resolutionContext, context, bean);
    }

    

    public $NodeMetricSourceListReplCommand$Definition() {
        this(NodeMetricSourceListReplCommand.class, $CONSTRUCTOR);
    }

    
    protected $NodeMetricSourceListReplCommand$Definition(
            Class<NodeMetricSourceListReplCommand> type,
            AbstractInitializableBeanDefinition.MethodOrFieldReference constructor
        ) {
        super(
                type,
                constructor,
                $NodeMetricSourceListReplCommand$Definition$Reference.$ANNOTATION_METADATA,
                null,
                $INJECTION_FIELDS,
                null, 
                null
        , $TYPE_ARGUMENTS, Optional.empty() 
        , false, false, false, false, false, false, false
        , false
        );
        
    }
}
