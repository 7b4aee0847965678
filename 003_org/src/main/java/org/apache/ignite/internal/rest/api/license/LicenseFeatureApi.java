/*
 * Micronaut HTTP contract that returns the feature set of the current license asynchronously.
 */
package org.apache.ignite.internal.rest.api.license;

import io.micronaut.http.annotation.Get;
import io.micronaut.http.annotation.Produces;
import io.micronaut.security.annotation.Secured;
import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;
import java.util.concurrent.CompletableFuture;

/**
 * Features the current license enables.
 */
@Tag(name = "license")
public interface LicenseFeatureApi {
    /**
     * The Secured expression isAuthenticated() lets only authenticated callers reach this
     * endpoint.
     */
    @Get("/features")
    @Produces({"application/json", "application/problem+json"})
    @Secured("isAuthenticated()")
    @Operation(operationId = "features", summary = "License features", description = "Returns the features of the current license.")
    CompletableFuture<LicenseFeatureSet> features();
}
