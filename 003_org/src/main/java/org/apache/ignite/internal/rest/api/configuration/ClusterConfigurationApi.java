package org.apache.ignite.internal.rest.api.configuration;

import io.micronaut.http.HttpResponse;
import io.micronaut.http.annotation.Body;
import io.micronaut.http.annotation.Consumes;
import io.micronaut.http.annotation.Get;
import io.micronaut.http.annotation.Patch;
import io.micronaut.http.annotation.PathVariable;
import io.micronaut.http.annotation.Produces;
import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.parameters.RequestBody;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.concurrent.CompletableFuture;

/** API of the cluster configuration in HOCON. */
@Tag(name = "clusterConfiguration")
public interface ClusterConfigurationApi {
    /** The whole cluster configuration. */
    @Get
    @Operation(operationId = "getClusterConfiguration", summary = "Get cluster configuration",
            description = "Gets cluster configuration in HOCON format.")
    @Produces({"text/plain", "application/problem+json"})
    HttpResponse<String> getConfiguration();

    /** The part of the cluster configuration at a path. */
    @Get("/{path}")
    @Operation(operationId = "getClusterConfigurationByPath")
    @Produces({"text/plain", "application/problem+json"})
    HttpResponse<String> getConfigurationByPath(
            @PathVariable("path") @Parameter(required = true, description = "Configuration tree address. For example: `element.subelement`.")
            String path);

    /** Updates the cluster configuration with HOCON. */
    @Patch
    @Operation(operationId = "updateClusterConfiguration",
            description = "Updates cluster configuration. New configuration should be provided in HOCON format.")
    @Consumes("text/plain")
    @Produces("application/problem+json")
    CompletableFuture<Void> updateConfiguration(@Body @RequestBody(description = "The cluster configuration to update.") String updatedConfiguration);
}
