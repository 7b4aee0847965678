package org.apache.ignite.internal.cli.commands.cluster.init;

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

import org.apache.ignite.internal.cli.call.cluster.ClusterInitCallFactory;

/**
 * Class for {@code ClusterInitCommand} Micronaut bean definition.
 */
@Generated
class $ClusterInitCommand$Definition extends AbstractInitializableBeanDefinition<ClusterInitCommand> implements BeanFactory<ClusterInitCommand> {
    private static final AbstractInitializableBeanDefinition.MethodOrFieldReference $CONSTRUCTOR = new AbstractInitializableBeanDefinition.MethodReference(
        ClusterInitCommand.class, "<init>", null, null, false
    );
    private static final AbstractInitializableBeanDefinition.FieldReference[] $INJECTION_FIELDS = new AbstractInitializableBeanDefinition.FieldReference[]{new AbstractInitializableBeanDefinition.FieldReference(ClusterInitCommand.class, Argument.of(ClusterInitCallFactory.class, "callFactory", new DefaultAnnotationMetadata((Map) AnnotationUtil.mapOf("javax.inject.Inject", Collections.emptyMap()), Collections.emptyMap(), Collections.emptyMap(), (Map) AnnotationUtil.mapOf("javax.inject.Inject", Collections.emptyMap()), Collections.emptyMap(), false, true), (Argument[])null), true), new AbstractInitializableBeanDefinition.FieldReference(ClusterInitCommand.class, Argument.of(ClusterInitPreCheck.class, "preCheck", new DefaultAnnotationMetadata((Map) AnnotationUtil.mapOf("javax.inject.Inject", Collections.emptyMap()), Collections.emptyMap(), Collections.emptyMap(), (Map) AnnotationUtil.mapOf("javax.inject.Inject", Collections.emptyMap()), Collections.emptyMap(), false, true), (Argument[])null), true)};
    private static final Map $TYPE_ARGUMENTS = (Map) AnnotationUtil.mapOf("java.util.concurrent.Callable", new Argument[]{Argument.of(Integer.class, "V")});

    @Override
    public ClusterInitCommand build(BeanResolutionContext resolutionContext, BeanContext context, BeanDefinition<ClusterInitCommand> definition) {
        ClusterInitCommand instance = new ClusterInitCommand();
        instance = (ClusterInitCommand)this.injectBean(resolutionContext, context, instance);
        return instance;
    }

    @Override
    protected Object injectBean(BeanResolutionContext resolutionContext, BeanContext context, Object bean) {
        ClusterInitCommand typedBean = (ClusterInitCommand)bean;
        this.setFieldWithReflection(resolutionContext, context, 0, typedBean, (ClusterInitCallFactory)this.getBeanForField(resolutionContext, context, 0, null));
        this.setFieldWithReflection(resolutionContext, context, 1, typedBean, (ClusterInitPreCheck)this.getBeanForField(resolutionContext, context, 1, null));
        return super.injectBean(resolutionContext, context, bean);
    }

    public $ClusterInitCommand$Definition() {
        this(ClusterInitCommand.class, $CONSTRUCTOR);
    }

    protected $ClusterInitCommand$Definition(Class beanType, AbstractInitializableBeanDefinition.MethodOrFieldReference constructor) {
        super(beanType, constructor, $ClusterInitCommand$Definition$Reference.$ANNOTATION_METADATA, null, $INJECTION_FIELDS, null, null, $TYPE_ARGUMENTS, Optional.empty(), false, false, false, false, false, false, false, false);
    }
}
