package org.renvano.internal.rest.license;

import io.micronaut.context.AbstractInitializableBeanDefinition;
import io.micronaut.context.AbstractInitializableBeanDefinition.MethodOrFieldReference;
import io.micronaut.context.AbstractInitializableBeanDefinition.MethodReference;
import io.micronaut.context.BeanContext;
import io.micronaut.context.BeanResolutionContext;
import io.micronaut.core.annotation.Generated;
import io.micronaut.core.type.Argument;
import io.micronaut.inject.BeanDefinition;
import io.micronaut.inject.BeanFactory;
import io.micronaut.security.utils.SecurityService;

import java.util.Optional;

import org.renvano.internal.license.LicenseFeatureChecker;

/**
 * Inject bean definition for {@link LicenseFeatureController}.
 */
@Generated
class $LicenseFeatureController$Definition extends AbstractInitializableBeanDefinition<LicenseFeatureController> implements BeanFactory<LicenseFeatureController> {
    private static final AbstractInitializableBeanDefinition.MethodOrFieldReference $CONSTRUCTOR = new AbstractInitializableBeanDefinition.MethodReference(LicenseFeatureController.class, "<init>", new Argument[]{Argument.of(LicenseFeatureChecker.class, "licenseFeatureChecker"), Argument.of(SecurityService.class, "securityService")}, null, false);

    public LicenseFeatureController build(BeanResolutionContext resolutionContext, BeanContext beanContext, BeanDefinition definition) {
        return (LicenseFeatureController)this.injectBean(resolutionContext, beanContext, new LicenseFeatureController((LicenseFeatureChecker)super.getBeanForConstructorArgument(resolutionContext, beanContext, 0, null), (SecurityService)super.getBeanForConstructorArgument(resolutionContext, beanContext, 1, null)));
    }

    @Override
    protected Object injectBean(BeanResolutionContext resolutionContext, BeanContext beanContext, Object bean) {
        LicenseFeatureController controller = (LicenseFeatureController)bean;
        return super.injectBean(resolutionContext, beanContext, controller);
    }

    public $LicenseFeatureController$Definition() {
        this(LicenseFeatureController.class, $CONSTRUCTOR);
    }

    protected $LicenseFeatureController$Definition(Class beanType, AbstractInitializableBeanDefinition.MethodOrFieldReference constructor) {
        super(beanType, constructor, $LicenseFeatureController$Definition$Reference.$ANNOTATION_METADATA, null, null, null, new $LicenseFeatureController$Definition$Exec(), null, Optional.empty(), false, false, false, true, false, false, false, false);
    }
}
