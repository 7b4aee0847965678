package org.apache.ignite.internal.cli.call.recovery.states;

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
import org.apache.ignite.internal.cli.sql.table.Table;

/**
 * Bean definition for {@link PartitionStatesCall}.
 * 
 */
@Generated
@SuppressWarnings("all")
class $PartitionStatesCall$Definition extends AbstractInitializableBeanDefinition<PartitionStatesCall> implements BeanFactory<PartitionStatesCall> {
    private static final AbstractInitializableBeanDefinition.MethodOrFieldReference $CONSTRUCTOR = new AbstractInitializableBeanDefinition.MethodReference(PartitionStatesCall.class, "<init>", new Argument[]{Argument.of(ApiClientFactory.class,"clientFactory")}, null, false);
    private static final Map $TYPE_ARGUMENTS = (Map) AnnotationUtil.mapOf(
            "org.apache.ignite.internal.cli.core.call.Call", new Argument[] {
                    Argument.of(PartitionStatesCallInput.class, "IT"),
                    Argument.of(Table.class, "OT", null, new Argument[]{
                            Argument.ofTypeVariable(Object.class, "T")})
            });

    /**
     * @see PartitionStatesCall#PartitionStatesCall(ApiClientFactory)
     */
    @Override
    public PartitionStatesCall build(BeanResolutionContext resolutionContext, BeanContext context, BeanDefinition<PartitionStatesCall> definition) {
        PartitionStatesCall obj = (PartitionStatesCall)injectBean(resolutionContext, context,
                new PartitionStatesCall((ApiClientFactory) super.getBeanForConstructorArgument(resolutionContext, context, 0, null))
        );
        return (PartitionStatesCall) obj;
    }

    @Override
    protected Object injectBean(BeanResolutionContext resolutionContext, BeanContext context, Object bean) {
        PartitionStatesCall $obj = (PartitionStatesCall)bean;
        return super.injectBean(resolutionContext, context, bean);
    }

    /**
     * Constructor.
     */
    public $PartitionStatesCall$Definition() {
        this(PartitionStatesCall.class, $CONSTRUCTOR);
    }

    /**
     * Constructor for extending bean definitions with different types.
     */
    protected $PartitionStatesCall$Definition(Class type,
            AbstractInitializableBeanDefinition.MethodOrFieldReference constructor) {
        super(type,constructor,$PartitionStatesCall$Definition$Reference.$ANNOTATION_METADATA, null, null, null, null, $TYPE_ARGUMENTS, Optional.of("javax.inject.Singleton"), false, false, false, true, false, false, false, false);
    }
}
