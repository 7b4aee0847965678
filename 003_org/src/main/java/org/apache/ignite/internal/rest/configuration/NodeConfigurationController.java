/*
 * REST controller under /management/v1/configuration/node that reads and updates this node's
 * configuration as HOCON text. It uses the presentation bean named nodeCfgPresentation, which
 * PresentationsFactory provides. Each call is wrapped in secured(...) from SecurityContextAware.
 * The read endpoints join the secured future and answer synchronously. The update endpoint returns
 * the update's future.
 */
package org.apache.ignite.internal.rest.configuration;

import io.micronaut.http.HttpResponse;
import io.micronaut.http.annotation.Controller;
import io.micronaut.security.utils.SecurityService;

import jakarta.inject.Named;

import java.util.concurrent.CompletableFuture;

import org.apache.ignite.internal.configuration.presentation.ConfigurationPresentation;
import org.apache.ignite.internal.rest.api.configuration.NodeConfigurationApi;
import org.renvano.internal.rest.SecurityContextAware;

/** Node configuration controller: shows and updates the node's configuration in HOCON. */
@Controller("/management/v1/configuration/node")
public class NodeConfigurationController implements NodeConfigurationApi, SecurityContextAware {
    private final ConfigurationPresentation<String> nodeCfgPresentation;

    private final SecurityService securityService;

    public NodeConfigurationController(@Named("nodeCfgPresentation") ConfigurationPresentation<String> nodeCfgPresentation,
            SecurityService securityService) {
        this.nodeCfgPresentation = nodeCfgPresentation;
        this.securityService = securityService;
    }

    @Override
    public SecurityService securityService() {
        return securityService;
    }

    @Override
    public HttpResponse<String> getConfiguration() {
        // The representation is produced inside the lambda handed to secured. join blocks the
        // request thread until that future completes, and a failure arrives as a
        // CompletionException.
        return secured(() -> CompletableFuture.completedFuture(HttpResponse.ok(nodeCfgPresentation.represent()))).join();
    }

    @Override
    public HttpResponse<String> getConfigurationByPath(String path) {
        // Reads only the subtree at the given path, using the same blocking pattern as the full
        // read.
        return secured(() -> CompletableFuture.completedFuture(HttpResponse.ok(nodeCfgPresentation.representByPath(path)))).join();
    }

    @Override
    public CompletableFuture<Void> updateConfiguration(String updatedConfiguration) {
        // The update completes asynchronously; the future is passed through unchanged.
        return secured(() -> nodeCfgPresentation.update(updatedConfiguration));
    }
}
