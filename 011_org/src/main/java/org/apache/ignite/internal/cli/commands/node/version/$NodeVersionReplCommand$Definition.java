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
class $NodeVersionReplCommand$Definition extends AbstractInitializableBeanDefinition<NodeVersionReplCommand> implements BeanFactory<NodeVersionReplCommand> {
    private static final AbstractInitializableBeanDefinition.MethodOrFieldReference $CONSTRUCTOR;
    private static final AbstractInitializableBeanDefinition.FieldReference[] $INJECTION_FIELDS;
    private static final Map $TYPE_ARGUMENTS;

    public NodeVersionReplCommand build(BeanResolutionContext resolutionContext, BeanContext beanContext, BeanDefinition definition) {
        NodeVersionReplCommand command = new NodeVersionReplCommand();
        return (NodeVersionReplCommand) this.injectBean(resolutionContext, beanContext, command);
    }

    @Override
    protected Object injectBean(BeanResolutionContext resolutionContext, BeanContext beanContext, Object bean) {
        this.setFieldWithReflection(resolutionContext, beanContext, 0, (NodeVersionReplCommand) bean, super.getBeanForField(resolutionContext, beanContext, 0, null));

        return super.injectBean(resolutionContext, beanContext, bean);
    }

    public $NodeVersionReplCommand$Definition() {
        this(NodeVersionReplCommand.class, $CONSTRUCTOR);
    }

    protected $NodeVersionReplCommand$Definition(Class beanType, MethodOrFieldReference constructor) {
        super(beanType, constructor, $NodeVersionReplCommand$Definition$Reference.$ANNOTATION_METADATA, null, $INJECTION_FIELDS, null, null, $TYPE_ARGUMENTS, Optional.empty(), false, false, false, false, false, false, false, false);
    }

    static {
        $CONSTRUCTOR = new AbstractInitializableBeanDefinition.MethodReference(NodeVersionReplCommand.class, "<init>", null, null, false);
        Map declaredAnnotations = (Map) AnnotationUtil.mapOf("javax.inject.Inject", Collections.EMPTY_MAP);
        Map allAnnotations = (Map) AnnotationUtil.mapOf("javax.inject.Inject", Collections.EMPTY_MAP);
        $INJECTION_FIELDS = new AbstractInitializableBeanDefinition.FieldReference[]{new AbstractInitializableBeanDefinition.FieldReference(NodeVersionReplCommand.class, Argument.of(NodeVersionCall.class, "nodeVersionCall", new DefaultAnnotationMetadata(declaredAnnotations, Collections.EMPTY_MAP, Collections.EMPTY_MAP, allAnnotations, Collections.EMPTY_MAP, false, true), null), true)};
        $TYPE_ARGUMENTS = (Map) AnnotationUtil.mapOf("java.util.concurrent.Callable", new Argument[]{Argument.of(Integer.class, "V")});
    }
}
