package org.apache.ignite.internal.cli.call.recovery.restart;

import io.micronaut.context.AbstractInitializableBeanDefinition;
import io.micronaut.context.BeanContext;
import io.micronaut.context.BeanResolutionContext;
import io.micronaut.core.annotation.AnnotationUtil;
import io.micronaut.core.annotation.Generated;
import io.micronaut.core.type.Argument;
import io.micronaut.inject.BeanDefinition;
import io.micronaut.inject.BeanFactory;

import java.util.Map;
import java.util.Optional;

import org.apache.ignite.internal.cli.core.rest.ApiClientFactory;

/**
 * Bean definition for {@link RestartPartitionsCall}.
 * 
 */
@Generated
@SuppressWarnings("all")
class $RestartPartitionsCall$Definition extends AbstractInitializableBeanDefinition<RestartPartitionsCall> implements BeanFactory<RestartPartitionsCall> {
    private static final AbstractInitializableBeanDefinition.MethodOrFieldReference $CONSTRUCTOR = new AbstractInitializableBeanDefinition.MethodReference(RestartPartitionsCall.class, "<init>", new Argument[]{Argument.of(ApiClientFactory.class,"clientFactory")}, null, false);
    private static final Map $TYPE_ARGUMENTS = (Map) AnnotationUtil.mapOf(
            "org.apache.ignite.internal.cli.core.call.Call", new Argument[] {
                    Argument.of(RestartPartitionsCallInput.class, "IT"),
                    Argument.of(String.class, "OT")
            });

    /**
     * @see RestartPartitionsCall#RestartPartitionsCall(ApiClientFactory)
     */
    @Override
    public RestartPartitionsCall build(BeanResolutionContext resolutionContext, BeanContext context, BeanDefinition<RestartPartitionsCall> definition) {
        RestartPartitionsCall obj = (RestartPartitionsCall)injectBean(resolutionContext, context,
                new RestartPartitionsCall((ApiClientFactory) super.getBeanForConstructorArgument(resolutionContext, context, 0, null))
        );
        return (RestartPartitionsCall) obj;
    }

    @Override
    protected Object injectBean(BeanResolutionContext resolutionContext, BeanContext context, Object bean) {
        RestartPartitionsCall $obj = (RestartPartitionsCall)bean;
        return super.injectBean(resolutionContext, context, bean);
    }

    /**
     * Constructor.
     */
    public $RestartPartitionsCall$Definition() {
        this(RestartPartitionsCall.class, $CONSTRUCTOR);
    }

    /**
     * Constructor for extending bean definitions with different types.
     */
    protected $RestartPartitionsCall$Definition(Class type,
            AbstractInitializableBeanDefinition.MethodOrFieldReference constructor) {
        super(type,constructor,$RestartPartitionsCall$Definition$Reference.$ANNOTATION_METADATA, null, null, null, null, $TYPE_ARGUMENTS, Optional.of("javax.inject.Singleton"), false, false, false, true, false, false, false, false);
    }
}
