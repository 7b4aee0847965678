package org.apache.ignite.internal.cli.core.repl.completer.cli;

import io.micronaut.context.AbstractInitializableBeanDefinition;
import io.micronaut.context.BeanContext;
import io.micronaut.context.BeanResolutionContext;
import io.micronaut.core.annotation.Generated;
import io.micronaut.inject.BeanDefinition;
import io.micronaut.inject.BeanFactory;

/**
 * Auto-generated {@link BeanFactory} for {@link org.apache.ignite.internal.cli.core.repl.completer.cli.CliConfigDynamicCompleterFactory}.
 * Please do not change this manually!
 *
 */
@Generated
class $CliConfigDynamicCompleterFactory$Definition extends AbstractInitializableBeanDefinition<CliConfigDynamicCompleterFactory> implements BeanFactory<CliConfigDynamicCompleterFactory> {
    private static final AbstractInitializableBeanDefinition.MethodOrFieldReference $CONSTRUCTOR = new AbstractInitializableBeanDefinition.MethodReference(CliConfigDynamicCompleterFactory.class, "<init>", null, null, false);

    @Override
    public CliConfigDynamicCompleterFactory build(BeanResolutionContext resolutionContext, BeanContext context, BeanDefinition<CliConfigDynamicCompleterFactory> definition) {
        CliConfigDynamicCompleterFactory cliConfigDynamicCompleterFactory = new CliConfigDynamicCompleterFactory();
        return (CliConfigDynamicCompleterFactory) injectBean(resolutionContext, context, cliConfigDynamicCompleterFactory);
    }

    @Override
    protected Object injectBean(BeanResolutionContext resolutionContext, BeanContext context, Object bean) {
        CliConfigDynamicCompleterFactory cliConfigDynamicCompleterFactory = (CliConfigDynamicCompleterFactory) bean;
        return super.injectBean(resolutionContext, context, bean);
    }

    /**
     * @see CliConfigDynamicCompleterFactory#CliConfigDynamicCompleterFactory()
     */
    public $CliConfigDynamicCompleterFactory$Definition() {
        this(CliConfigDynamicCompleterFactory.class, $CONSTRUCTOR);
    }

    /**
     * @param $ctor The constructor
     */
    protected $CliConfigDynamicCompleterFactory$Definition(Class type,
            AbstractInitializableBeanDefinition.MethodOrFieldReference $ctor) {
        super(type, $ctor,  $CliConfigDynamicCompleterFactory$Definition$Reference.$ANNOTATION_METADATA, null, null, null, null, null, java.util.Optional.of("javax.inject.Singleton"), false, false, false, true, false, false, false, false);
    }

}
