package org.apache.ignite.internal.cli.core.repl.completer.jdbc;

import java.util.Map;

import io.micronaut.context.AbstractInitializableBeanDefinition;
import io.micronaut.context.BeanContext;
import io.micronaut.context.BeanResolutionContext;
import io.micronaut.core.annotation.Generated;
import io.micronaut.core.type.Argument;
import io.micronaut.inject.BeanDefinition;
import io.micronaut.inject.BeanFactory;

import java.util.Optional;

import org.apache.ignite.internal.cli.core.repl.registry.JdbcUrlRegistry;

@Generated
class $JdbcUrlDynamicCompleterFactory$Definition extends AbstractInitializableBeanDefinition<JdbcUrlDynamicCompleterFactory> implements BeanFactory<JdbcUrlDynamicCompleterFactory> {
    private static final AbstractInitializableBeanDefinition.MethodOrFieldReference $CONSTRUCTOR;

    public JdbcUrlDynamicCompleterFactory build(BeanResolutionContext resolutionContext, BeanContext beanContext, BeanDefinition<JdbcUrlDynamicCompleterFactory> definition) {
        JdbcUrlDynamicCompleterFactory factory = new JdbcUrlDynamicCompleterFactory((JdbcUrlRegistry)super.getBeanForConstructorArgument(resolutionContext, beanContext, 0, null));
        return (JdbcUrlDynamicCompleterFactory) this.injectBean(resolutionContext, beanContext, factory);
    }

    @Override
    protected Object injectBean(BeanResolutionContext resolutionContext, BeanContext beanContext, Object bean) {
        JdbcUrlDynamicCompleterFactory factory = (JdbcUrlDynamicCompleterFactory)bean;
        return super.injectBean(resolutionContext, beanContext, bean);
    }

    public $JdbcUrlDynamicCompleterFactory$Definition() {
        this(JdbcUrlDynamicCompleterFactory.class, $CONSTRUCTOR);
    }

    protected $JdbcUrlDynamicCompleterFactory$Definition(Class beanType, AbstractInitializableBeanDefinition.MethodOrFieldReference constructor) {
        super(beanType, constructor, $JdbcUrlDynamicCompleterFactory$Definition$Reference.$ANNOTATION_METADATA, null, null, null, null, null, Optional.of("javax.inject.Singleton"), false, false, false, true, false, false, false, false);
    }

    static {
        $CONSTRUCTOR = new AbstractInitializableBeanDefinition.MethodReference(JdbcUrlDynamicCompleterFactory.class, "<init>", new Argument[]{Argument.of(JdbcUrlRegistry.class, "jdbcUrlRegistry")}, null, false);
    }
}
