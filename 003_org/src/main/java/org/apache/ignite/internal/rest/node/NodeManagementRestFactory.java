/*
 * Exposes the StateProvider and ClusterService passed to the constructor as Micronaut singletons,
 * so NodeManagementController can be constructed with them. Both bean methods return the stored
 * fields. The beans must therefore be created before cleanResources nulls them.
 */
package org.apache.ignite.internal.rest.node;

import io.micronaut.context.annotation.Bean;
import io.micronaut.context.annotation.Factory;

import jakarta.inject.Singleton;

import org.apache.ignite.internal.network.ClusterService;
import org.apache.ignite.internal.rest.RestFactory;

/** Factory of the node management controller's beans. */
@Factory
public class NodeManagementRestFactory implements RestFactory {
    private StateProvider stateProvider;

    private ClusterService clusterService;

    public NodeManagementRestFactory(StateProvider stateProvider, ClusterService clusterService) {
        this.stateProvider = stateProvider;
        this.clusterService = clusterService;
    }

    @Bean
    @Singleton
    public StateProvider stateProvider() {
        return stateProvider;
    }

    @Bean
    @Singleton
    public ClusterService clusterService() {
        return clusterService;
    }

    @Override
    public void cleanResources() {
        // Releasing both references means later bean lookups through this factory yield null.
        stateProvider = null;
        clusterService = null;
    }
}
