package org.apache.ignite.internal.compute.configuration;

import org.apache.ignite.configuration.ConfigurationTree;
import org.apache.ignite.configuration.ConfigurationValue;

/**
 * Configuration that stores parameters of compute.
 */
public interface ComputeConfiguration extends ConfigurationTree<ComputeView, ComputeChange> {
    /**
     * Number of threads for compute.
     */
    ConfigurationValue<Integer> threadPoolSize();

    /**
     * Specifies how long to wait on shutdown before all running computations are force terminated.
     */
    ConfigurationValue<Long> threadPoolStopTimeoutMillis();

    /**
     * Compute execution queue's maximum size. Every time a task can't be placed into execution pool immediately, it will be placed
     * into the queue.
     */
    ConfigurationValue<Integer> queueMaxSize();

    /**
     * When a job executes, an instance of {@link org.apache.ignite.compute.JobExecution} is created locally to maintain its state.
     * Defines for how long completed job states should be retained before they expire and free up storage.
     */
    ConfigurationValue<Long> statesLifetimeMillis();

    /**
     * Narrows the return type so that callers get the compute configuration type back without a
     * cast.
     */
    @Override
    ComputeConfiguration directProxy();
}
