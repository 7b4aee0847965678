package org.apache.ignite.internal.cli.commands.cluster.unit;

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

import org.apache.ignite.internal.cli.call.cluster.unit.ClusterListUnitCall;

@Generated
class $ClusterUnitListCommand$Definition extends AbstractInitializableBeanDefinition<ClusterUnitListCommand> implements BeanFactory<ClusterUnitListCommand> {
    private static final AbstractInitializableBeanDefinition.MethodOrFieldReference $CONSTRUCTOR;
    private static final Map $TYPE_ARGUMENTS;
    private static final AbstractInitializableBeanDefinition.FieldReference[] $INJECTION_FIELDS = {new AbstractInitializableBeanDefinition.FieldReference(ClusterUnitListCommand.class, Argument.of(ClusterListUnitCall.class, "call", new DefaultAnnotationMetadata((Map) AnnotationUtil.mapOf("javax.inject.Inject", Collections.EMPTY_MAP), Collections.EMPTY_MAP, Collections.EMPTY_MAP, (Map) AnnotationUtil.mapOf("javax.inject.Inject", Collections.EMPTY_MAP), Collections.EMPTY_MAP, false, true), null), true)};

    @Override
    public ClusterUnitListCommand build(BeanResolutionContext beanResolutionContext, BeanContext beanContext, BeanDefinition<ClusterUnitListCommand> beanDefinition) {
        return (ClusterUnitListCommand) injectBean(beanResolutionContext, beanContext, new ClusterUnitListCommand());
    }

    @Override
    protected Object injectBean(BeanResolutionContext beanResolutionContext, BeanContext beanContext, Object obj) {
        setFieldWithReflection(beanResolutionContext, beanContext, 0, (ClusterUnitListCommand) obj, (ClusterListUnitCall) super.getBeanForField(beanResolutionContext, beanContext, 0, null));
        return super.injectBean(beanResolutionContext, beanContext, obj);
    }

    public $ClusterUnitListCommand$Definition() {
        this(ClusterUnitListCommand.class, $CONSTRUCTOR);
    }

    protected $ClusterUnitListCommand$Definition(Class cls, AbstractInitializableBeanDefinition.MethodOrFieldReference methodOrFieldReference) {
        super(cls, methodOrFieldReference, $ClusterUnitListCommand$Definition$Reference.$ANNOTATION_METADATA, null, $INJECTION_FIELDS, null, null, $TYPE_ARGUMENTS, Optional.empty(), false, false, false, false, false, false, false, false);
    }

    static {
        AbstractInitializableBeanDefinition.MethodReference methodReference;
        methodReference = new AbstractInitializableBeanDefinition.MethodReference(ClusterUnitListCommand.class, "<init>", null, null, false);
        $CONSTRUCTOR = methodReference;
        $TYPE_ARGUMENTS = (Map) AnnotationUtil.mapOf("java.util.concurrent.Callable", new Argument[]{Argument.of(Integer.class, "V")});
    }
}
