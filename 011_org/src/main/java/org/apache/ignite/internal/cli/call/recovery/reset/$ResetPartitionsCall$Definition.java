package org.apache.ignite.internal.cli.call.recovery.reset;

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
 * Bean definition for {@link ResetPartitionsCall}.
 * 
 */
@Generated
@SuppressWarnings("all")
class $ResetPartitionsCall$Definition extends AbstractInitializableBeanDefinition<ResetPartitionsCall> implements BeanFactory<ResetPartitionsCall> {
    private static final AbstractInitializableBeanDefinition.MethodOrFieldReference $CONSTRUCTOR = new AbstractInitializableBeanDefinition.MethodReference(ResetPartitionsCall.class, "<init>", new Argument[]{Argument.of(ApiClientFactory.class,"clientFactory")}, null, false);
    private static final Map $TYPE_ARGUMENTS = (Map) AnnotationUtil.mapOf(
            "org.apache.ignite.internal.cli.core.call.Call", new Argument[] {
                    Argument.of(ResetPartitionsCallInput.class, "IT"),
                    Argument.of(String.class, "OT")
            });

    /**
     * @see ResetPartitionsCall#ResetPartitionsCall(ApiClientFactory)
     */
    @Override
    public ResetPartitionsCall build(BeanResolutionContext resolutionContext, BeanContext context, BeanDefinition<ResetPartitionsCall> definition) {
        ResetPartitionsCall obj = (ResetPartitionsCall)injectBean(resolutionContext, context,
                new ResetPartitionsCall((ApiClientFactory) super.getBeanForConstructorArgument(resolutionContext, context, 0, null))
        );
        return (ResetPartitionsCall) obj;
    }

    @Override
    protected Object injectBean(BeanResolutionContext resolutionContext, BeanContext context, Object bean) {
        ResetPartitionsCall $obj = (ResetPartitionsCall)bean;
        return super.injectBean(resolutionContext, context, bean);
    }

    /**
     * Constructor.
     */
    public $ResetPartitionsCall$Definition() {
        this(ResetPartitionsCall.class, $CONSTRUCTOR);
    }

    /**
     * Constructor for extending bean definitions with different types.
     */
    protected $ResetPartitionsCall$Definition(Class type,
            AbstractInitializableBeanDefinition.MethodOrFieldReference constructor) {
        super(type,constructor,$ResetPartitionsCall$Definition$Reference.$ANNOTATION_METADATA, null, null, null, null, $TYPE_ARGUMENTS, Optional.of("javax.inject.Singleton"), false, false, false, true, false, false, false, false);
    }
}
