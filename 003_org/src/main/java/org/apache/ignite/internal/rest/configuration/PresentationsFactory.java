/*
 * Micronaut factory that builds the HOCON presentations of the node and cluster configuration.
 * Each is wrapped in SecuredHoconPresentation with its own read and write actions for the
 * authorizer. Each is exposed as a named singleton bean, which the configuration controllers
 * select with @Named. Both presentations are built once, in the constructor. cleanResources drops
 * them.
 */
package org.apache.ignite.internal.rest.configuration;

import io.micronaut.context.annotation.Bean;
import io.micronaut.context.annotation.Factory;

import jakarta.inject.Named;
import jakarta.inject.Singleton;

import org.apache.ignite.internal.configuration.ConfigurationRegistry;
import org.apache.ignite.internal.configuration.presentation.ConfigurationPresentation;
import org.apache.ignite.internal.configuration.presentation.HoconPresentation;
import org.apache.ignite.internal.rest.RestFactory;
import org.renvano.internal.rbac.authorization.Authorizer;
import org.renvano.internal.rbac.privileges.Action;
import org.renvano.internal.rest.rbac.configuration.SecuredHoconPresentation;

/** Factory of the HOCON presentations of the node's and the cluster's configuration, with the RBAC checks. */
@Factory
public class PresentationsFactory implements RestFactory {
    /**
     * Not final, so cleanResources can clear it.
     */
    private ConfigurationPresentation<String> nodeCfgPresentation;

    private ConfigurationPresentation<String> clusterCfgPresentation;

    /**
     * The two registries share a type, so only their order tells them apart. The first is the
     * node's and the second is the cluster's, and swapping the arguments would expose the wrong
     * configuration.
     */
    public PresentationsFactory(ConfigurationRegistry nodeConfiguration, ConfigurationRegistry clusterConfiguration,
            Authorizer authorizer) {
        // The node presentation is checked against the node read and write actions.
        this.nodeCfgPresentation = new SecuredHoconPresentation(new HoconPresentation(nodeConfiguration), authorizer,
                Action.READ_NODE_CONFIG, Action.WRITE_NODE_CONFIG);
        // The cluster presentation uses the cluster actions, which are distinct from the node
        // ones.
        this.clusterCfgPresentation = new SecuredHoconPresentation(new HoconPresentation(clusterConfiguration), authorizer,
                Action.READ_CLUSTER_CONFIG, Action.WRITE_CLUSTER_CONFIG);
    }

    /** The node configuration's presentation. */
    @Bean
    @Singleton
    @Named("nodeCfgPresentation")
    public ConfigurationPresentation<String> nodeCfgPresentation() {
        return nodeCfgPresentation;
    }

    /** The cluster configuration's presentation. */
    @Bean
    @Singleton
    @Named("clusterCfgPresentation")
    public ConfigurationPresentation<String> clusterCfgPresentation() {
        return clusterCfgPresentation;
    }

    /**
     * Nulls both references; a bean method called afterwards returns null.
     */
    @Override
    public void cleanResources() {
        nodeCfgPresentation = null;
        clusterCfgPresentation = null;
    }
}
