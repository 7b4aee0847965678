/*
 * Declares chainable setters for the compute settings: thread pool size, pool stop timeout in
 * milliseconds, queue maximum size and completed-state lifetime.
 */
package org.apache.ignite.internal.compute.configuration;

/**
 * Change interface for configuring compute.
 */
public interface ComputeChange extends ComputeView {
    ComputeChange changeThreadPoolSize(int threadPoolSize);

    ComputeChange changeThreadPoolStopTimeoutMillis(long threadPoolStopTimeoutMillis);

    ComputeChange changeQueueMaxSize(int queueMaxSize);

    ComputeChange changeStatesLifetimeMillis(long statesLifetimeMillis);
}
