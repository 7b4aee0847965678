package org.apache.ignite.internal.rest.deployment;

import io.micronaut.context.AbstractInitializableBeanDefinition;
import io.micronaut.context.BeanContext;
import io.micronaut.context.BeanResolutionContext;
import io.micronaut.core.annotation.Generated;
import io.micronaut.core.type.Argument;
import io.micronaut.inject.BeanDefinition;
import io.micronaut.inject.BeanFactory;
import io.micronaut.security.utils.SecurityService;

import java.util.Optional;

import org.apache.ignite.internal.deployunit.IgniteDeployment;
import org.apache.ignite.internal.deployunit.tempstorage.TempStorageProvider;

@Generated
class $DeploymentManagementController$Definition extends AbstractInitializableBeanDefinition<DeploymentManagementController> implements BeanFactory<DeploymentManagementController> {
    private static final AbstractInitializableBeanDefinition.MethodOrFieldReference $CONSTRUCTOR = new AbstractInitializableBeanDefinition.MethodReference(DeploymentManagementController.class, "<init>", new Argument[]{Argument.of(IgniteDeployment.class, "deployment"), Argument.of(TempStorageProvider.class, "tempStorageProvider"), Argument.of(SecurityService.class, "securityService")}, null, false);

    @Override
    public DeploymentManagementController build(BeanResolutionContext resolutionContext, BeanContext context, BeanDefinition<DeploymentManagementController> definition) {
        DeploymentManagementController deploymentManagementController = new DeploymentManagementController((IgniteDeployment) super.getBeanForConstructorArgument(resolutionContext, context, 0, null), (TempStorageProvider) super.getBeanForConstructorArgument(resolutionContext, context, 1, null), (SecurityService) super.getBeanForConstructorArgument(resolutionContext, context, 2, null));
        return (DeploymentManagementController) injectBean(resolutionContext, context, deploymentManagementController);
    }

    @Override
    protected Object injectBean(BeanResolutionContext resolutionContext, BeanContext context, Object bean) {
        DeploymentManagementController controller = (DeploymentManagementController) bean;
        return super.injectBean(resolutionContext, context, bean);
    }

    public $DeploymentManagementController$Definition() {
        this(DeploymentManagementController.class, $CONSTRUCTOR);
    }

    protected $DeploymentManagementController$Definition(Class beanType, AbstractInitializableBeanDefinition.MethodOrFieldReference constructor) {
        super(beanType, constructor, $DeploymentManagementController$Definition$Reference.$ANNOTATION_METADATA, null, null, null, new $DeploymentManagementController$Definition$Exec(), null, Optional.empty(), false, false, false, true, false, false, false, false);
    }
}
