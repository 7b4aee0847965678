/*
 * Declares the HTTP contract for compute jobs: listing every job state, reading one, changing its
 * priority and cancelling it. All four calls return a CompletableFuture. Each job-specific path
 * carries the job id, which the framework binds from the {jobId} segment into a UUID.
 */
package org.apache.ignite.internal.rest.api.compute;

import io.micronaut.http.annotation.Body;
import io.micronaut.http.annotation.Consumes;
import io.micronaut.http.annotation.Delete;
import io.micronaut.http.annotation.Get;
import io.micronaut.http.annotation.PathVariable;
import io.micronaut.http.annotation.Produces;
import io.micronaut.http.annotation.Put;
import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;
import java.util.Collection;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

/** Compute API: the states of jobs, their priority and cancellation. */
@Tag(name = "compute")
public interface ComputeApi {
    @Get("jobs")
    @Operation(operationId = "jobStates", description = "Retrieves the current states of all compute jobs.")
    @Produces({"application/json", "application/problem+json"})
    CompletableFuture<Collection<JobState>> jobStates();

    /**
     * A path segment that does not parse as a UUID cannot bind to jobId, so such a request never
     * reaches the implementation.
     */
    @Get("jobs/{jobId}")
    @Operation(operationId = "jobState", description = "Retrieves the current state of a specific compute job.")
    @Produces({"application/json", "application/problem+json"})
    CompletableFuture<JobState> jobState(@PathVariable UUID jobId);

    /**
     * Uses PUT with a JSON body such as {"priority": 5}, which is bound to UpdateJobPriorityBody.
     * Success returns no body, so only problem+json is declared.
     */
    @Put("jobs/{jobId}/priority")
    @Operation(operationId = "updatePriority", description = "Updates the priority of a specific compute job.")
    @Consumes("application/json")
    @Produces("application/problem+json")
    CompletableFuture<Void> updatePriority(@PathVariable UUID jobId, @Body UpdateJobPriorityBody updateJobPriorityBody);

    @Delete("jobs/{jobId}")
    @Operation(operationId = "cancelJob", description = "Cancels a specific compute job.")
    @Produces("application/problem+json")
    CompletableFuture<Void> cancelJob(@PathVariable UUID jobId);
}
