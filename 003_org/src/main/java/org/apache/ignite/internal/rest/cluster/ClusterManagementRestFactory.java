/*
 * Micronaut factory that exposes the cluster management group manager and the topology service as
 * singleton beans, so the cluster and topology controllers can inject them. It holds both objects
 * from construction. cleanResources drops both references when the REST layer releases its
 * resources.
 */
package org.apache.ignite.internal.rest.cluster;

import io.micronaut.context.annotation.Bean;
import io.micronaut.context.annotation.Factory;
import jakarta.inject.Singleton;
import org.apache.ignite.internal.cluster.management.ClusterManagementGroupManager;
import org.apache.ignite.internal.network.TopologyService;
import org.apache.ignite.internal.rest.RestFactory;

/** Hands the cluster management group manager and the physical topology to the cluster controllers. */
@Factory
public class ClusterManagementRestFactory implements RestFactory {
    /**
     * Not final, because cleanResources sets it to null.
     */
    private ClusterManagementGroupManager cmgManager;

    private TopologyService topologyService;

    public ClusterManagementRestFactory(ClusterManagementGroupManager cmgManager, TopologyService topologyService) {
        this.cmgManager = cmgManager;
        this.topologyService = topologyService;
    }

    /**
     * Returns the reference held at the moment of the call, which is null once cleanResources has
     * run.
     */
    @Bean
    @Singleton
    public ClusterManagementGroupManager cmgManager() {
        return cmgManager;
    }

    @Bean
    @Singleton
    public TopologyService topologyService() {
        return topologyService;
    }

    /**
     * Nulls both references so this factory no longer holds the manager and the topology service.
     */
    @Override
    public void cleanResources() {
        cmgManager = null;
        topologyService = null;
    }
}
