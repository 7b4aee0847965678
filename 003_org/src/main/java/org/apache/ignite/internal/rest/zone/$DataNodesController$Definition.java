package org.apache.ignite.internal.rest.zone;

import io.micronaut.context.AbstractInitializableBeanDefinition;
import io.micronaut.context.BeanContext;
import io.micronaut.context.BeanResolutionContext;
import io.micronaut.core.annotation.Generated;
import io.micronaut.core.type.Argument;
import io.micronaut.inject.BeanDefinition;
import io.micronaut.inject.BeanFactory;

import java.util.Optional;

import org.apache.ignite.internal.distributionzones.DistributionZoneManager;

/**
 * Bean definition for {@link DataNodesController}.
 */
@Generated
class $DataNodesController$Definition extends AbstractInitializableBeanDefinition<DataNodesController> implements BeanFactory<DataNodesController> {
    
    /**
    * Constructor reference.
    */
    private static final AbstractInitializableBeanDefinition.MethodOrFieldReference $CONSTRUCTOR = 
            new AbstractInitializableBeanDefinition.MethodReference(org.apache.ignite.internal.rest.zone.DataNodesController.class, "<init>",
                    new Argument[]{Argument.of(DistributionZoneManager.class, "distributionZoneManager")}, null, false);
    
    @Override
    public DataNodesController build(BeanResolutionContext resolutionContext, BeanContext context, BeanDefinition<DataNodesController> definition) {
        final org.apache.ignite.internal.rest.zone.DataNodesController $instance = 
                new org.apache.ignite.internal.rest.zone.DataNodesController(
            (org.apache.ignite.internal.distributionzones.DistributionZoneManager) super.getBeanForConstructorArgument(resolutionContext, context, 0, null)
        );
        return (DataNodesController) injectBean(resolutionContext, context, $instance);
    }
    
    @Override
    protected Object injectBean(BeanResolutionContext resolutionContext, BeanContext context, Object bean) {
        final DataNodesController $instance = (DataNodesController) bean;
        return super.injectBean(resolutionContext, context, bean);
    }
    
    /**
     * Default constructor.
     */
    public $DataNodesController$Definition() {
        this(org.apache.ignite.internal.rest.zone.DataNodesController.class, $CONSTRUCTOR);
    }
    
    /**
    * Creates the definition for the given bean type and constructor.
    * 
    * @param beanType The bean type
    * @param constructor The constructor reference
    */
    protected $DataNodesController$Definition(Class beanType, AbstractInitializableBeanDefinition.MethodOrFieldReference constructor) {
        super(beanType, constructor, $DataNodesController$Definition$Reference.$ANNOTATION_METADATA, null, null, null, new $DataNodesController$Definition$Exec(), null,
            Optional.empty(), false, false, false, true, false, false, false, false);
    }
}
