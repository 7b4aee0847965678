// Stand-in for the host platform's compute: the jobs of this node by id with their status.
package org.apache.ignite.internal.compute;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import org.jetbrains.annotations.Nullable;

public class IgniteComputeInternal {
    private final Map<UUID, String> jobs = new ConcurrentHashMap<>();

    /** Statuses of the jobs by id. */
    public CompletableFuture<Map<UUID, String>> localStatesAsync() {
        return CompletableFuture.completedFuture(Map.copyOf(jobs));
    }

    /** Records the job of the result under a new id: EXECUTING, then COMPLETED or FAILED (unless canceled meanwhile). */
    protected <R> CompletableFuture<R> track(CompletableFuture<R> result) {
        UUID id = UUID.randomUUID();
        jobs.put(id, "EXECUTING");
        result.whenComplete((r, e) -> jobs.replace(id, "EXECUTING", e == null ? "COMPLETED" : "FAILED"));
        return result;
    }

    /** Cancels the job; null if there is no such job. */
    public CompletableFuture<@Nullable Boolean> cancelAsync(UUID jobId) {
        return CompletableFuture.completedFuture(jobs.replace(jobId, "CANCELED") == null ? null : true);
    }

    /** Changes the priority of a queued job; null if there is no such job. */
    public CompletableFuture<@Nullable Boolean> changePriorityAsync(UUID jobId, int newPriority) {
        return CompletableFuture.completedFuture(jobs.containsKey(jobId) ? false : null);
    }
}
