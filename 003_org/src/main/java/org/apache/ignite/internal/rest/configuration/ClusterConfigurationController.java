package org.apache.ignite.internal.rest.configuration;

import io.micronaut.http.HttpResponse;
import io.micronaut.http.annotation.Controller;

import jakarta.inject.Named;

import java.util.concurrent.CompletableFuture;

import org.apache.ignite.internal.configuration.presentation.ConfigurationPresentation;
import org.apache.ignite.internal.rest.api.configuration.ClusterConfigurationApi;

/** Cluster configuration controller: shows and updates the cluster's configuration in HOCON. */
@Controller("/management/v1/configuration/cluster")
public class ClusterConfigurationController implements ClusterConfigurationApi {
    private final ConfigurationPresentation<String> clusterCfgPresentation;

    public ClusterConfigurationController(@Named("clusterCfgPresentation") ConfigurationPresentation<String> clusterCfgPresentation) {
        this.clusterCfgPresentation = clusterCfgPresentation;
    }

    @Override
    public HttpResponse<String> getConfiguration() {
        return HttpResponse.ok(clusterCfgPresentation.represent());
    }

    @Override
    public HttpResponse<String> getConfigurationByPath(String path) {
        return HttpResponse.ok(clusterCfgPresentation.representByPath(path));
    }

    @Override
    public CompletableFuture<Void> updateConfiguration(String updatedConfiguration) {
        return clusterCfgPresentation.update(updatedConfiguration);
    }
}
