/*
 * Exposes the deployment service and the temp storage provider, both passed to the constructor, as
 * Micronaut singleton beans that controllers can inject. The bean methods return the stored fields
 * as they are, and cleanResources sets those fields to null. The beans therefore have to be
 * resolved before cleanup, or they come back null.
 */
package org.apache.ignite.internal.rest.deployment;

import io.micronaut.context.annotation.Bean;
import io.micronaut.context.annotation.Factory;
import jakarta.inject.Singleton;
import org.apache.ignite.internal.deployunit.IgniteDeployment;
import org.apache.ignite.internal.deployunit.tempstorage.TempStorageProvider;
import org.apache.ignite.internal.rest.RestFactory;

/** Hands the node's code deployment and the temporary storage of uploads to the deployment controller. */
@Factory
public class DeploymentRestFactory implements RestFactory {
    private IgniteDeployment deployment;

    private TempStorageProvider tempStorageProvider;

    public DeploymentRestFactory(IgniteDeployment deployment, TempStorageProvider tempStorageProvider) {
        this.deployment = deployment;
        this.tempStorageProvider = tempStorageProvider;
    }

    @Bean
    @Singleton
    public IgniteDeployment deployment() {
        return deployment;
    }

    @Bean
    @Singleton
    public TempStorageProvider tempStorageProvider() {
        return tempStorageProvider;
    }

    @Override
    public void cleanResources() {
        // Drops both references so the factory no longer holds the node's components; any bean
        // method called after this returns null.
        deployment = null;
        tempStorageProvider = null;
    }
}
