package org.apache.ignite.internal.cli.core.repl.prompt;

import io.micronaut.context.AbstractInitializableBeanDefinition;
import io.micronaut.context.AbstractInitializableBeanDefinition.MethodOrFieldReference;
import io.micronaut.context.AbstractInitializableBeanDefinition.MethodReference;
import io.micronaut.context.BeanContext;
import io.micronaut.context.BeanResolutionContext;
import io.micronaut.core.annotation.Generated;
import io.micronaut.core.type.Argument;
import io.micronaut.inject.BeanDefinition;
import io.micronaut.inject.BeanFactory;

import java.util.Optional;

import org.apache.ignite.internal.cli.core.repl.Session;

@Generated
class $ReplPromptProvider$Definition extends AbstractInitializableBeanDefinition<ReplPromptProvider> implements BeanFactory<ReplPromptProvider> {

    private static final MethodOrFieldReference CONSTRUCTOR = new MethodReference(

            ReplPromptProvider.class, "<init>",
            new Argument[]{Argument.of(Session.class,"session")}
            , null, false) ;

    /**
     * @param resolutionContext The resolution context
     * @param context The context
     * @param definition The definition
     * @return The bean
     */
    @Override
    public ReplPromptProvider build(BeanResolutionContext resolutionContext, BeanContext context, BeanDefinition<ReplPromptProvider> definition) {
        ReplPromptProvider $instance = new ReplPromptProvider((Session) getBeanForConstructorArgument(resolutionContext, context, 0, null));
        return (ReplPromptProvider) injectBean(resolutionContext,context,$instance);
    }

    @Override
    protected Object injectBean(BeanResolutionContext resolutionContext, final BeanContext context, final Object bean) {
        ReplPromptProvider result = (ReplPromptProvider) bean;
        return super.injectBean(resolutionContext, context, result);

    }

    public $ReplPromptProvider$Definition() {
        this(ReplPromptProvider.class, CONSTRUCTOR);
    }

    protected $ReplPromptProvider$Definition(Class<ReplPromptProvider> theType, MethodOrFieldReference constructor) {
        super(theType, constructor, $ReplPromptProvider$Definition$Reference.$ANNOTATION_METADATA, null,
            null, null, null, null, Optional.of("javax.inject.Singleton"), false, false, false, true, false, false, false, false);
    }
}
