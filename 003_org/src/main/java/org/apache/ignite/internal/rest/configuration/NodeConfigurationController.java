package org.apache.ignite.internal.rest.configuration;

import io.micronaut.http.HttpResponse;
import io.micronaut.http.annotation.Controller;

import jakarta.inject.Named;

import java.util.concurrent.CompletableFuture;

import org.apache.ignite.internal.configuration.presentation.ConfigurationPresentation;
import org.apache.ignite.internal.rest.api.configuration.NodeConfigurationApi;

/** Node configuration controller: shows and updates the node's configuration in HOCON. */
@Controller("/management/v1/configuration/node")
public class NodeConfigurationController implements NodeConfigurationApi {
    private final ConfigurationPresentation<String> nodeCfgPresentation;

    public NodeConfigurationController(@Named("nodeCfgPresentation") ConfigurationPresentation<String> nodeCfgPresentation) {
        this.nodeCfgPresentation = nodeCfgPresentation;
    }

    @Override
    public HttpResponse<String> getConfiguration() {
        return HttpResponse.ok(nodeCfgPresentation.represent());
    }

    @Override
    public HttpResponse<String> getConfigurationByPath(String path) {
        return HttpResponse.ok(nodeCfgPresentation.representByPath(path));
    }

    @Override
    public CompletableFuture<Void> updateConfiguration(String updatedConfiguration) {
        return nodeCfgPresentation.update(updatedConfiguration);
    }
}
