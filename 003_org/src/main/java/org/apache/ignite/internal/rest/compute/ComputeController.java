/*
 * REST controller under /management/v1/compute for inspecting compute jobs, changing their
 * priority and canceling them. Every endpoint is wrapped in secured(...) from
 * SecurityContextAware, which uses the security service this class returns. Lookups read the map
 * of job states from localStatesAsync. Changes go through the compute facade, and done translates
 * their Boolean outcome into HTTP errors. Missing jobs become NOT_FOUND, and jobs that could not
 * be changed become CONFLICT, both raised as HttpStatusException.
 */
package org.apache.ignite.internal.rest.compute;

import io.micronaut.http.HttpStatus;
import io.micronaut.http.annotation.Controller;
import io.micronaut.http.exceptions.HttpStatusException;
import io.micronaut.security.utils.SecurityService;
import java.util.Collection;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;
import org.apache.ignite.internal.compute.IgniteComputeInternal;
import org.apache.ignite.internal.rest.api.compute.ComputeApi;
import org.apache.ignite.internal.rest.api.compute.JobState;
import org.apache.ignite.internal.rest.api.compute.UpdateJobPriorityBody;
import org.renvano.internal.rest.SecurityContextAware;

/** Compute controller. */
@Controller("/management/v1/compute")
public class ComputeController implements ComputeApi, SecurityContextAware {
    private final IgniteComputeInternal compute;

    private final SecurityService securityService;

    public ComputeController(IgniteComputeInternal compute, SecurityService securityService) {
        this.compute = compute;
        this.securityService = securityService;
    }

    /**
     * Supplies the service that secured(...) in SecurityContextAware works with.
     */
    @Override
    public SecurityService securityService() {
        return securityService;
    }

    @Override
    public CompletableFuture<Collection<JobState>> jobStates() {
        // Turns each map entry, a job id and its state, into a JobState.
        return secured(() -> compute.localStatesAsync().thenApply(states -> states.entrySet().stream()
                .map(state -> new JobState(state.getKey(), state.getValue())).collect(Collectors.toList())));
    }

    @Override
    public CompletableFuture<JobState> jobState(UUID jobId) {
        // A job missing from the map completes the future exceptionally with NOT_FOUND instead of
        // returning null.
        return secured(() -> compute.localStatesAsync().thenCompose(states -> states.containsKey(jobId)
                ? CompletableFuture.completedFuture(new JobState(jobId, states.get(jobId)))
                : CompletableFuture.failedFuture(notFound(jobId))));
    }

    @Override
    public CompletableFuture<Void> updatePriority(UUID jobId, UpdateJobPriorityBody updateJobPriorityBody) {
        // Passes the new priority through. The Boolean result of the change decides the response
        // in done.
        return secured(() -> compute.changePriorityAsync(jobId, updateJobPriorityBody.priority()).thenCompose(changed -> done(jobId, changed,
                "Compute job has an illegal status")));
    }

    @Override
    public CompletableFuture<Void> cancelJob(UUID jobId) {
        // Treats the cancel result the same way as the priority change: null is not found, false
        // is a conflict.
        return secured(() -> compute.cancelAsync(jobId).thenCompose(canceled -> done(jobId, canceled, "Compute job has an illegal status")));
    }

    /** Not found for no job, conflict for a job that could not be changed. */
    private static CompletableFuture<Void> done(UUID jobId, Boolean result, String conflict) {
        // A null result is taken to mean that no job with this id exists.
        if (result == null) {
            return CompletableFuture.failedFuture(notFound(jobId));
        }

        // For example, true completes with no value, and false fails with CONFLICT and a message
        // such as "Compute job has an illegal status: " followed by the job id.
        return result ? CompletableFuture.completedFuture(null)
                : CompletableFuture.failedFuture(new HttpStatusException(HttpStatus.CONFLICT, conflict + ": " + jobId));
    }

    /**
     * The 404 message carries the job id, so the caller can see which lookup failed.
     */
    private static HttpStatusException notFound(UUID jobId) {
        return new HttpStatusException(HttpStatus.NOT_FOUND, "Compute job not found: " + jobId);
    }
}
