package org.apache.ignite.internal.cli.core.repl.registry.impl;

import io.micronaut.context.AbstractInitializableBeanDefinition;
import io.micronaut.context.AbstractInitializableBeanDefinition.FieldReference;
import io.micronaut.context.AbstractInitializableBeanDefinition.MethodOrFieldReference;
import io.micronaut.context.AbstractInitializableBeanDefinition.MethodReference;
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
import java.util.Set;

import org.apache.ignite.internal.cli.call.node.metric.NodeMetricSourceListCall;

@Generated
class $MetricRegistryImpl$Definition extends AbstractInitializableBeanDefinition<MetricRegistryImpl> implements BeanFactory<MetricRegistryImpl> {

    private static final MethodOrFieldReference CONSTRUCTOR = new MethodReference(

            MetricRegistryImpl.class, "<init>",
            null
            , null, false) ;

    private static final FieldReference[] $INJECTION_FIELDS = new FieldReference[]{
            new FieldReference(MetricRegistryImpl.class, Argument.of(NodeMetricSourceListCall.class,"metricSourceListCall", new DefaultAnnotationMetadata(
                (Map) AnnotationUtil.mapOf("javax.inject.Inject", Collections.EMPTY_MAP),
                Collections.emptyMap(),
                Collections.emptyMap(),
                (Map) AnnotationUtil.mapOf("javax.inject.Inject", Collections.EMPTY_MAP),
                    Collections.emptyMap(),
                    false,
                    true
            )
            , null), true),
    };

    private static final Map $TYPE_ARGUMENTS = AnnotationUtil.mapOf("org.apache.ignite.internal.cli.core.repl.registry.impl.RegistryImplBase",
            new Argument[]{Argument.of(Set.class, "T", null, new Argument[]{Argument.ofTypeVariable(String.class, "E")})});


    /**
     * @param resolutionContext The resolution context
     * @param context The context
     * @param definition The definition
     * @return The bean
     */
    @Override
    public MetricRegistryImpl build(BeanResolutionContext resolutionContext, BeanContext context, BeanDefinition<MetricRegistryImpl> definition) {
        MetricRegistryImpl $instance = new MetricRegistryImpl();
        return (MetricRegistryImpl)injectBean(resolutionContext,context,$instance);
    }

    @Override
    protected Object injectBean(BeanResolutionContext resolutionContext, final BeanContext context, final Object bean) {
        MetricRegistryImpl result = (MetricRegistryImpl) bean;
        setFieldWithReflection(resolutionContext, context, 0, result, (NodeMetricSourceListCall) getBeanForField(resolutionContext, context, 0, null));
        return super.injectBean(resolutionContext, context, result);

    }

    public $MetricRegistryImpl$Definition() {
        this(MetricRegistryImpl.class, CONSTRUCTOR);
    }

    protected $MetricRegistryImpl$Definition(Class<MetricRegistryImpl> theType, MethodOrFieldReference constructor) {
        super(theType, constructor, $MetricRegistryImpl$Definition$Reference.$ANNOTATION_METADATA, null,
                $INJECTION_FIELDS, null, null, (Map) $TYPE_ARGUMENTS, Optional.of("javax.inject.Singleton"), false, false, false, true, false, false, false, false);
    }
}
