package org.apache.ignite.internal.cli.commands.node.version;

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

import org.apache.ignite.internal.cli.call.node.version.NodeVersionCall;

@Generated
@SuppressWarnings({"unchecked", "rawtypes"})
class $NodeVersionCommand$Definition extends AbstractInitializableBeanDefinition<NodeVersionCommand> implements BeanFactory<NodeVersionCommand> {
    private static final AbstractInitializableBeanDefinition.MethodOrFieldReference $CONSTRUCTOR;
    private static final AbstractInitializableBeanDefinition.FieldReference[] $INJECTION_FIELDS;
    private static final Map $TYPE_ARGUMENTS;

    public NodeVersionCommand build(BeanResolutionContext resolutionContext, BeanContext beanContext, BeanDefinition definition) {
        NodeVersionCommand command = new NodeVersionCommand();
        return (NodeVersionCommand) this.injectBean(resolutionContext, beanContext, command);
    }

    @Override
    protected Object injectBean(BeanResolutionContext resolutionContext, BeanContext beanContext, Object bean) {
        this.setFieldWithReflection(resolutionContext, beanContext, 0, (NodeVersionCommand) bean, super.getBeanForField(resolutionContext, beanContext, 0, null));

        return super.injectBean(resolutionContext, beanContext, bean);
    }

    public $NodeVersionCommand$Definition() {
        this(NodeVersionCommand.class, $CONSTRUCTOR);
    }

    protected $NodeVersionCommand$Definition(Class beanType, MethodOrFieldReference constructor) {
        super(beanType, constructor, $NodeVersionCommand$Definition$Reference.$ANNOTATION_METADATA, null, $INJECTION_FIELDS, null, null, $TYPE_ARGUMENTS, Optional.empty(), false, false, false, false, false, false, false, false);
    }

    static {
        $CONSTRUCTOR = new AbstractInitializableBeanDefinition.MethodReference(NodeVersionCommand.class, "<init>", null, null, false);
        Map declaredAnnotations = (Map) AnnotationUtil.mapOf("javax.inject.Inject", Collections.EMPTY_MAP);
        Map allAnnotations = (Map) AnnotationUtil.mapOf("javax.inject.Inject", Collections.EMPTY_MAP);
        $INJECTION_FIELDS = new AbstractInitializableBeanDefinition.FieldReference[]{new AbstractInitializableBeanDefinition.FieldReference(NodeVersionCommand.class, Argument.of(NodeVersionCall.class, "call", new DefaultAnnotationMetadata(declaredAnnotations, Collections.EMPTY_MAP, Collections.EMPTY_MAP, allAnnotations, Collections.EMPTY_MAP, false, true), null), true)};
        $TYPE_ARGUMENTS = (Map) AnnotationUtil.mapOf("java.util.concurrent.Callable", new Argument[]{Argument.of(Integer.class, "V")});
    }
}
