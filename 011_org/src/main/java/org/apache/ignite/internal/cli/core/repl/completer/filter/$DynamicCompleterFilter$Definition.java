package org.apache.ignite.internal.cli.core.repl.completer.filter;

import io.micronaut.context.AbstractInitializableBeanDefinition;
import io.micronaut.context.BeanContext;
import io.micronaut.context.BeanResolutionContext;
import io.micronaut.core.annotation.Generated;
import io.micronaut.core.type.Argument;
import io.micronaut.inject.BeanDefinition;
import io.micronaut.inject.BeanFactory;

import org.apache.ignite.internal.cli.core.repl.Session;

/**
 * Auto-generated {@link BeanFactory} for {@link org.apache.ignite.internal.cli.core.repl.completer.filter.DynamicCompleterFilter}.
 * Please do not change this manually!
 *
 */
@Generated
class $DynamicCompleterFilter$Definition extends AbstractInitializableBeanDefinition<DynamicCompleterFilter> implements BeanFactory<DynamicCompleterFilter> {
    private static final AbstractInitializableBeanDefinition.MethodOrFieldReference $CONSTRUCTOR = new AbstractInitializableBeanDefinition.MethodReference(DynamicCompleterFilter.class, "<init>", new Argument[]{
        Argument.of(Session.class,"session")
    }, null, false);

    @Override
    public DynamicCompleterFilter build(BeanResolutionContext resolutionContext, BeanContext context, BeanDefinition<DynamicCompleterFilter> definition) {
        Session session = (Session) super.getBeanForConstructorArgument(resolutionContext, context, 0, null);
        DynamicCompleterFilter dynamicCompleterFilter = new DynamicCompleterFilter(session);
        return (DynamicCompleterFilter) injectBean(resolutionContext, context, dynamicCompleterFilter);
    }

    @Override
    protected Object injectBean(BeanResolutionContext resolutionContext, BeanContext context, Object bean) {
        DynamicCompleterFilter dynamicCompleterFilter = (DynamicCompleterFilter) bean;
        return super.injectBean(resolutionContext, context, bean);
    }

    /**
     * @see DynamicCompleterFilter#DynamicCompleterFilter(Session)
     */
    public $DynamicCompleterFilter$Definition() {
        this(DynamicCompleterFilter.class, $CONSTRUCTOR);
    }

    /**
     * @param $ctor The constructor
     */
    protected $DynamicCompleterFilter$Definition(Class type,
            AbstractInitializableBeanDefinition.MethodOrFieldReference $ctor) {
        super(type, $ctor,  $DynamicCompleterFilter$Definition$Reference.$ANNOTATION_METADATA, null, null, null, null, null, java.util.Optional.of("javax.inject.Singleton"), false, false, false, true, false, false, false, false);
    }

}
