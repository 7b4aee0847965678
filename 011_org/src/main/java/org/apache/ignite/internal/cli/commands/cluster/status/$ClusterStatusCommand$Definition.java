package org.apache.ignite.internal.cli.commands.cluster.status;

import io.micronaut.context.AbstractInitializableBeanDefinition;
import io.micronaut.context.BeanContext;
import io.micronaut.context.BeanResolutionContext;
import io.micronaut.core.annotation.AnnotationUtil;
import io.micronaut.core.annotation.Generated;
import io.micronaut.core.type.Argument;
import io.micronaut.inject.BeanDefinition;
import io.micronaut.inject.BeanFactory;
import io.micronaut.inject.annotation.DefaultAnnotationMetadata;

import java.util.Map;

import org.apache.ignite.internal.cli.call.cluster.status.ClusterStatusCall;

/**
 * Bean definition for ClusterStatusCommand.
 *
 * @see ClusterStatusCommand
 */
@Generated
class $ClusterStatusCommand$Definition extends AbstractInitializableBeanDefinition<ClusterStatusCommand> implements BeanFactory<ClusterStatusCommand> {
    private static final AbstractInitializableBeanDefinition.MethodOrFieldReference $CONSTRUCTOR = new AbstractInitializableBeanDefinition.MethodReference(ClusterStatusCommand.class,"<init>", null, null, false) ;
    private static final AbstractInitializableBeanDefinition.FieldReference[] $INJECTION_FIELDS = {new AbstractInitializableBeanDefinition.FieldReference(ClusterStatusCommand.class, Argument.of(ClusterStatusCall.class,"call",new DefaultAnnotationMetadata((Map) AnnotationUtil.mapOf("javax.inject.Inject",java.util.Collections.EMPTY_MAP),java.util.Collections.EMPTY_MAP,java.util.Collections.EMPTY_MAP,(Map) AnnotationUtil.mapOf("javax.inject.Inject",java.util.Collections.EMPTY_MAP),java.util.Collections.EMPTY_MAP,false,true),null),true)};
    private static final Map $TYPE_ARGUMENTS = (Map) AnnotationUtil.mapOf("java.util.concurrent.Callable", new Argument[]{Argument.of(Integer.class,"V")});

    public ClusterStatusCommand build(BeanResolutionContext resolutionContext, BeanContext context, BeanDefinition<ClusterStatusCommand> definition) {
        return (ClusterStatusCommand) injectBean(resolutionContext, context, new ClusterStatusCommand());
    }

    @Override
    protected Object injectBean(BeanResolutionContext resolutionContext, BeanContext context, Object bean) {
        setFieldWithReflection(resolutionContext, context, 0, (ClusterStatusCommand)bean, (ClusterStatusCall) super.getBeanForField(resolutionContext, context, 0, null));
        return super.injectBean(resolutionContext, context, bean);
    }

    /**
     * Default constructor.
     */
    public $ClusterStatusCommand$Definition() {
        this(ClusterStatusCommand.class, $CONSTRUCTOR);
    }

    /**
     * Constructor for subclasses to call.
     *
     * @param type The instance type
     * @param constructor The constructor
     */
    protected $ClusterStatusCommand$Definition(Class type, AbstractInitializableBeanDefinition.MethodOrFieldReference constructor) {
        super(type, constructor, $ClusterStatusCommand$Definition$Reference.$ANNOTATION_METADATA, null, $INJECTION_FIELDS, null, null, $TYPE_ARGUMENTS, java.util.Optional.empty(), false, false, false, false, false, false, false, false);
    }
}
