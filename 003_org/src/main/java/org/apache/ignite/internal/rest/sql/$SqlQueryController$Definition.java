package org.apache.ignite.internal.rest.sql;

import java.util.Map;

import io.micronaut.context.AbstractInitializableBeanDefinition;
import io.micronaut.context.BeanContext;
import io.micronaut.context.BeanResolutionContext;
import io.micronaut.core.annotation.Generated;
import io.micronaut.core.type.Argument;
import io.micronaut.inject.BeanDefinition;
import io.micronaut.inject.BeanFactory;
import io.micronaut.security.utils.SecurityService;

import java.util.Optional;

import org.apache.ignite.internal.sql.engine.api.kill.KillHandlerRegistry;
import org.apache.ignite.sql.IgniteSql;
import org.renvano.internal.rbac.authorization.Authorizer;

/**
 * Compiled {@link BeanDefinition} for {@link SqlQueryController}.
 */
@Generated
@SuppressWarnings({
        "unchecked",
        "rawtypes",
        "resource",
        "super",
        "unused"
})
class $SqlQueryController$Definition extends AbstractInitializableBeanDefinition<SqlQueryController> implements BeanFactory<SqlQueryController> {
    private static final AbstractInitializableBeanDefinition.MethodOrFieldReference $CONSTRUCTOR = new AbstractInitializableBeanDefinition.MethodReference(
        SqlQueryController.class,
        "<init>",
        new Argument[] {
            Argument.of(IgniteSql.class,"igniteSql"),
            Argument.of(KillHandlerRegistry.class,"killHandlerRegistry"),
            Argument.of(SecurityService.class,"securityService"),
            Argument.of(Authorizer.class,"authorizer")
        },
        null,
        false
    );

    /**
     * @param $beanResolutionContext The resolution context.
     * @param $beanContext The context.
     * @param $beanDefinition The definition.
     */
    public SqlQueryController build(BeanResolutionContext $beanResolutionContext, BeanContext $beanContext,
                    BeanDefinition $beanDefinition) {
        SqlQueryController $instance = new SqlQueryController((IgniteSql) super.getBeanForConstructorArgument($beanResolutionContext, $beanContext,0, null),(KillHandlerRegistry) super.getBeanForConstructorArgument($beanResolutionContext, $beanContext,1, null),(SecurityService) super.getBeanForConstructorArgument($beanResolutionContext, $beanContext,2, null),(Authorizer) super.getBeanForConstructorArgument($beanResolutionContext, $beanContext,3, null));
        return (SqlQueryController) injectBean($beanResolutionContext, $beanContext, $instance);
    }

    /**
     * @param $beanResolutionContext The resolution context.
     * @param $beanContext The context.
     * @param $instance The bean.
     */
    @Override
    protected Object injectBean(BeanResolutionContext $beanResolutionContext, BeanContext $beanContext,
                    Object $instance) {
        SqlQueryController $bean = (SqlQueryController) $instance;
        return super.injectBean($beanResolutionContext, $beanContext, $instance);
    }

    public $SqlQueryController$Definition() {
        this(SqlQueryController.class, $CONSTRUCTOR);
    }

    protected $SqlQueryController$Definition(Class beanType,
                    AbstractInitializableBeanDefinition.MethodOrFieldReference constructor) {
        super(beanType, constructor, $SqlQueryController$Definition$Reference.$ANNOTATION_METADATA, null, null, null, new $SqlQueryController$Definition$Exec() , null , Optional.empty(), false, false, false, true, false, false, false, false);
    }
}
