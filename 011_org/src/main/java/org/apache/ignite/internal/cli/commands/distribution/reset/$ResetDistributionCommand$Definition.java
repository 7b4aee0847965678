package org.apache.ignite.internal.cli.commands.distribution.reset;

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

import org.apache.ignite.internal.cli.call.distribution.ResetDistributionCall;

/**
 * Bean definition for {@link ResetDistributionCommand}.
 */
@Generated
class $ResetDistributionCommand$Definition extends AbstractInitializableBeanDefinition<ResetDistributionCommand> implements BeanFactory<ResetDistributionCommand> {
    private static final AbstractInitializableBeanDefinition.MethodOrFieldReference $CONSTRUCTOR;

    private static final AbstractInitializableBeanDefinition.FieldReference[] $INJECTION_FIELDS = {
            new AbstractInitializableBeanDefinition.FieldReference(ResetDistributionCommand.class, Argument.of(ResetDistributionCall.class,"call",new DefaultAnnotationMetadata((Map) AnnotationUtil.mapOf("javax.inject.Inject", Collections.EMPTY_MAP), Collections.EMPTY_MAP, Collections.EMPTY_MAP, (Map) AnnotationUtil.mapOf("javax.inject.Inject", Collections.EMPTY_MAP), Collections.EMPTY_MAP, false, true),null), true)};

    private static final Map $TYPE_ARGUMENTS = AnnotationUtil.mapOf("java.util.concurrent.Callable", new Argument[]{Argument.of(Integer.class,"V")});

    static {
        $CONSTRUCTOR = new AbstractInitializableBeanDefinition.MethodReference(ResetDistributionCommand.class, "<init>",null,null, false);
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
    public ResetDistributionCommand build(BeanResolutionContext resolutionContext, BeanContext context, BeanDefinition<ResetDistributionCommand> definition) {
        final ResetDistributionCommand $this = new ResetDistributionCommand();
        return (ResetDistributionCommand) injectBean(resolutionContext, context, $this);
    }
    
    @Override
    protected Object injectBean(BeanResolutionContext resolutionContext,
            BeanContext context,
            Object bean) {
        final ResetDistributionCommand $instance = (ResetDistributionCommand) bean;
        setFieldWithReflection(resolutionContext, context, 0, $instance, (org.apache.ignite.internal.cli.call.distribution.ResetDistributionCall) super.getBeanForField(resolutionContext, context, 0, null));
        return super.injectBean(resolutionContext, context, bean);
    }
    
    
    public $ResetDistributionCommand$Definition() {
        this(ResetDistributionCommand.class, $CONSTRUCTOR);
    }

    /**
    * @param type The bean type
    * @param constructor The constructor reference
    */
    protected $ResetDistributionCommand$Definition(Class<ResetDistributionCommand> type, AbstractInitializableBeanDefinition.MethodOrFieldReference constructor) {
        super(type, constructor, $ResetDistributionCommand$Definition$Reference.$ANNOTATION_METADATA, null, $INJECTION_FIELDS, null, null, $TYPE_ARGUMENTS, Optional.empty(), false, false, false, false, false, false, false, false);
    }
}
