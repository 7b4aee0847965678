package org.apache.ignite.internal.compute.configuration;

/**
 * View interface for configuring compute.
 */
public interface ComputeView {
    /**
     * Returns the number of threads for compute.
     *
     * @return number of threads for compute.
     */
    int threadPoolSize();

    /**
     * Returns how long to wait before all running computations are force terminated on shutdown.
     *
     * @return Timeout.
     */
    long threadPoolStopTimeoutMillis();

    /**
     * Compute execution queue's maximum size. Every time a task can't be placed into execution pool immediately, it will be placed
     * into the queue.
     *
     * @return Maximum size of queued tasks.
     */
    int queueMaxSize();

    /**
     * When a job executes, an instance of {@link org.apache.ignite.compute.JobExecution} is created locally to maintain its state.
     * Defines for how long completed job states should be retained before they expire and free up storage.
     *
     * @return Completed job states lifetime, in milliseconds.
     */
    long statesLifetimeMillis();
}
