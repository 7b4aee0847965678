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

import org.apache.ignite.internal.cli.call.cluster.unit.UndeployUnitCall;

@Generated
class $ClusterUnitUndeployCommand$Definition extends AbstractInitializableBeanDefinition<ClusterUnitUndeployCommand> implements BeanFactory<ClusterUnitUndeployCommand> {
    private static final AbstractInitializableBeanDefinition.MethodOrFieldReference $CONSTRUCTOR;
    private static final Map $TYPE_ARGUMENTS;
    private static final AbstractInitializableBeanDefinition.FieldReference[] $INJECTION_FIELDS = {new AbstractInitializableBeanDefinition.FieldReference(ClusterUnitUndeployCommand.class, Argument.of(UndeployUnitCall.class, "call", new DefaultAnnotationMetadata((Map) AnnotationUtil.mapOf("javax.inject.Inject", Collections.EMPTY_MAP), Collections.EMPTY_MAP, Collections.EMPTY_MAP, (Map) AnnotationUtil.mapOf("javax.inject.Inject", Collections.EMPTY_MAP), Collections.EMPTY_MAP, false, true), null), true)};

    @Override
    public ClusterUnitUndeployCommand build(BeanResolutionContext beanResolutionContext, BeanContext beanContext, BeanDefinition<ClusterUnitUndeployCommand> beanDefinition) {
        return (ClusterUnitUndeployCommand) injectBean(beanResolutionContext, beanContext, new ClusterUnitUndeployCommand());
    }

    @Override
    protected Object injectBean(BeanResolutionContext beanResolutionContext, BeanContext beanContext, Object obj) {
        setFieldWithReflection(beanResolutionContext, beanContext, 0, (ClusterUnitUndeployCommand) obj, (UndeployUnitCall) super.getBeanForField(beanResolutionContext, beanContext, 0, null));
        return super.injectBean(beanResolutionContext, beanContext, obj);
    }

    public $ClusterUnitUndeployCommand$Definition() {
        this(ClusterUnitUndeployCommand.class, $CONSTRUCTOR);
    }

    protected $ClusterUnitUndeployCommand$Definition(Class cls, AbstractInitializableBeanDefinition.MethodOrFieldReference methodOrFieldReference) {
        super(cls, methodOrFieldReference, $ClusterUnitUndeployCommand$Definition$Reference.$ANNOTATION_METADATA, null, $INJECTION_FIELDS, null, null, $TYPE_ARGUMENTS, Optional.empty(), false, false, false, false, false, false, false, false);
    }

    static {
        AbstractInitializableBeanDefinition.MethodReference methodReference;
        methodReference = new AbstractInitializableBeanDefinition.MethodReference(ClusterUnitUndeployCommand.class, "<init>", null, null, false);
        $CONSTRUCTOR = methodReference;
        $TYPE_ARGUMENTS = (Map) AnnotationUtil.mapOf("java.util.concurrent.Callable", new Argument[]{Argument.of(Integer.class, "V")});
    }
}
