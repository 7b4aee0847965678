package org.apache.ignite.internal.cli.commands.node.unit;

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

/**
 * Class definition for 'org.apache.ignite.internal.cli.commands.node.unit.NodeUnitInspectCommand' bean.
 *
 */
@Generated
class $NodeUnitInspectCommand$Definition extends AbstractInitializableBeanDefinition<NodeUnitInspectCommand> implements BeanFactory<NodeUnitInspectCommand> {

	private static final AbstractInitializableBeanDefinition.MethodOrFieldReference $CONSTRUCTOR = new MethodReference(NodeUnitInspectCommand.class,"<init>",null,null,false);

	private static final AbstractInitializableBeanDefinition.FieldReference[] $INJECTION_FIELDS = {
		new FieldReference(
			// The class declaring the field
			NodeUnitInspectCommand.class,
			// The argument
			Argument.of(org.apache.ignite.internal.cli.call.node.unit.NodeUnitInspectCall.class,"call",new DefaultAnnotationMetadata(
				(Map) AnnotationUtil.mapOf(
					"javax.inject.Inject",Collections.EMPTY_MAP
				),
				Collections.EMPTY_MAP,
				Collections.EMPTY_MAP,
				(Map) AnnotationUtil.mapOf(
					"javax.inject.Inject",Collections.EMPTY_MAP
				),
				Collections.EMPTY_MAP,
				false,
				true
			),
			null),
			true
		)
	};

	static private final Map $TYPE_ARGUMENTS;
	static {
		$TYPE_ARGUMENTS = (Map) AnnotationUtil.mapOf(
	"java.util.concurrent.Callable", new Argument[] {Argument.of(Integer.class,"V")}
);
	}

	/**
	 * Constructor.
	 */
	public $NodeUnitInspectCommand$Definition() {
		this(NodeUnitInspectCommand.class, $CONSTRUCTOR);
	}

	/**
	 * Constructor.
	 * @param beanType The bean type
	 * @param constructor The reference to the constructor
	 */
	@SuppressWarnings("unchecked")
	protected $NodeUnitInspectCommand$Definition(Class beanType, AbstractInitializableBeanDefinition.MethodOrFieldReference constructor) {
		super(
		beanType,
		constructor,
		$NodeUnitInspectCommand$Definition$Reference.$ANNOTATION_METADATA,
		null,
		$INJECTION_FIELDS,
		null,
		null,
		$TYPE_ARGUMENTS,
		Optional.empty(),
		false,
		false,
		false,
		false,
		false,
		false,
		false,
		false);
	}

	public NodeUnitInspectCommand build(BeanResolutionContext resolutionContext, BeanContext context, BeanDefinition<NodeUnitInspectCommand> definition) {
		final NodeUnitInspectCommand $instance = new NodeUnitInspectCommand();
		
		return (NodeUnitInspectCommand) injectBean(resolutionContext, context, $instance);
	}
	@Override
	protected  Object injectBean(BeanResolutionContext resolutionContext, BeanContext context, Object bean) {
		final NodeUnitInspectCommand $bean = (NodeUnitInspectCommand) bean;
		// field injection
		setFieldWithReflection(resolutionContext, context, 0, $bean, (org.apache.ignite.internal.cli.call.node.unit.NodeUnitInspectCall) super.getBeanForField(resolutionContext, context, 0, null));
		return super.injectBean(resolutionContext, context, bean);
	}
}
