/*
 * REST controller under /management/v1/configuration/cluster that reads and updates the cluster
 * configuration as HOCON text. It goes through the presentation bean named clusterCfgPresentation,
 * which PresentationsFactory provides. Every call runs inside secured(...) from
 * SecurityContextAware, using the security service returned here. The read endpoints are
 * synchronous and block on the secured future. The update endpoint stays asynchronous.
 */
package org.apache.ignite.internal.rest.configuration;

import io.micronaut.http.HttpResponse;
import io.micronaut.http.annotation.Controller;
import io.micronaut.security.utils.SecurityService;

import jakarta.inject.Named;

import java.util.concurrent.CompletableFuture;

import org.apache.ignite.internal.configuration.presentation.ConfigurationPresentation;
import org.apache.ignite.internal.rest.api.configuration.ClusterConfigurationApi;
import org.renvano.internal.rest.SecurityContextAware;

/** Cluster configuration controller: shows and updates the cluster's configuration in HOCON. */
@Controller("/management/v1/configuration/cluster")
public class ClusterConfigurationController implements ClusterConfigurationApi, SecurityContextAware {
    private final ConfigurationPresentation<String> clusterCfgPresentation;

    private final SecurityService securityService;

    public ClusterConfigurationController(@Named("clusterCfgPresentation") ConfigurationPresentation<String> clusterCfgPresentation,
            SecurityService securityService) {
        this.clusterCfgPresentation = clusterCfgPresentation;
        this.securityService = securityService;
    }

    @Override
    public SecurityService securityService() {
        return securityService;
    }

    @Override
    public HttpResponse<String> getConfiguration() {
        // The presentation is read inside the lambda passed to secured. join then blocks until the
        // future completes, and a failed future surfaces as a CompletionException.
        return secured(() -> CompletableFuture.completedFuture(HttpResponse.ok(clusterCfgPresentation.represent()))).join();
    }

    @Override
    public HttpResponse<String> getConfigurationByPath(String path) {
        // Same pattern as the whole-configuration read, limited to the given configuration path.
        return secured(() -> CompletableFuture.completedFuture(HttpResponse.ok(clusterCfgPresentation.representByPath(path)))).join();
    }

    @Override
    public CompletableFuture<Void> updateConfiguration(String updatedConfiguration) {
        // Returns the presentation's update future as it is, so the caller waits for the update
        // itself.
        return secured(() -> clusterCfgPresentation.update(updatedConfiguration));
    }
}
