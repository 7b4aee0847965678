/*
 * Owns the node's ML inference thread pool. The pool is built on the first executor() call rather
 * than at startup and is shut down once, on stop. stopGuard and this object's monitor together
 * keep creation and shutdown apart: once stop has begun, no new pool can be made, and a pool made
 * earlier is shut down. From then on, executor() throws IllegalStateException.
 */
package org.renvano.internal.ml;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.Loggers;
import org.apache.ignite.internal.manager.ComponentContext;
import org.apache.ignite.internal.manager.IgniteComponent;
import org.apache.ignite.internal.thread.IgniteThreadFactory;
import org.apache.ignite.internal.util.CompletableFutures;
import org.apache.ignite.internal.util.IgniteUtils;
import org.renvano.internal.ml.configuration.MlConfiguration;
import org.jetbrains.annotations.Nullable;

/**
 * Ml component.
 */
public class MlComponent implements IgniteComponent {
    private static final IgniteLogger LOG = Loggers.forClass(MlComponent.class);

    /**
     * With a core size of 0, each pool thread ends after this many idle seconds, so an unused pool
     * holds no threads.
     */
    private static final long THREAD_IDLE_TIMEOUT_SECONDS = 60L;

    private static final long SHUTDOWN_TIMEOUT_SECONDS = 10L;

    private final String nodeName;

    private final MlConfiguration mlConfiguration;

    /**
     * Guarded by this object's monitor; null before the first executor() call and again after
     * stop.
     */
    @Nullable
    private ExecutorService executor;

    /**
     * Set by the first stopAsync and never reset, so executor() keeps failing afterwards.
     */
    private final AtomicBoolean stopGuard = new AtomicBoolean(false);

    /**
     * Constructor.
     *
     * @param nodeName Node name.
     * @param mlConfiguration Ml configuration.
     */
    public MlComponent(String nodeName, MlConfiguration mlConfiguration) {
        this.nodeName = nodeName;
        this.mlConfiguration = mlConfiguration;
    }

    /**
     * Returns the executor service for ML inference.
     *
     * @return Executor service.
     * @throws IllegalStateException if the component has been stopped.
     */
    public Executor executor() {
        // Checked outside the lock as a fast path; re-checked under the lock before creation.
        if (stopGuard.get()) {
            throw new IllegalStateException("MlComponent has been stopped");
        }

        return getOrCreateExecutor();
    }

    private synchronized ExecutorService getOrCreateExecutor() {
        if (stopGuard.get()) {
            throw new IllegalStateException("MlComponent has been stopped");
        }

        if (executor == null) {
            // The configured value is narrowed to int; ThreadPoolExecutor rejects a maximum below
            // 1 with IllegalArgumentException, so a size of 0 fails on first use, not at start.
            int poolSize = (int) mlConfiguration.threadPoolSize().value();
            LOG.info("Creating ML inference executor with pool size: {}", poolSize);

            // A SynchronousQueue holds no tasks, so once poolSize threads are busy the default
            // abort policy rejects the next submission with RejectedExecutionException; with
            // poolSize 4, a fifth concurrent task fails.
            ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(
                    0,
                    poolSize,
                    THREAD_IDLE_TIMEOUT_SECONDS,
                    TimeUnit.SECONDS,
                    new SynchronousQueue<>(),
                    IgniteThreadFactory.create(nodeName, "ml-inference", LOG));
            threadPoolExecutor.allowCoreThreadTimeOut(true);
            executor = threadPoolExecutor;
        }

        return executor;
    }

    @Override
    public CompletableFuture<Void> startAsync(ComponentContext componentContext) {
        // Executor is created lazily on first access
        return CompletableFutures.nullCompletedFuture();
    }

    @Override
    public CompletableFuture<Void> stopAsync(ComponentContext componentContext) {
        // Only the first caller proceeds; later or concurrent calls return at once, possibly
        // before that shutdown has finished.
        if (!stopGuard.compareAndSet(false, true)) {
            return CompletableFutures.nullCompletedFuture();
        }

        // Same monitor as getOrCreateExecutor: a creation already underway completes first and its
        // pool is shut down here, while later creations see stopGuard set and throw.
        synchronized (this) {
            if (executor != null) {
                LOG.debug("Shutting down ML inference executor");
                IgniteUtils.shutdownAndAwaitTermination(executor, SHUTDOWN_TIMEOUT_SECONDS, TimeUnit.SECONDS);
                // Callers that fetched the executor earlier still hold the shut-down pool, which
                // rejects new submissions.
                executor = null;
            }
        }

        return CompletableFutures.nullCompletedFuture();
    }
}
