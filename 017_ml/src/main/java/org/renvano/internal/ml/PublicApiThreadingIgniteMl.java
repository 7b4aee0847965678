package org.renvano.internal.ml;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import org.apache.ignite.internal.thread.PublicApiThreading;
import org.apache.ignite.internal.wrapper.Wrapper;
import org.apache.ignite.internal.wrapper.Wrappers;
import org.renvano.ml.IgniteMl;
import org.renvano.ml.model.MlBatchJobParameters;
import org.renvano.ml.model.MlColocatedJobParameters;
import org.renvano.ml.model.MlSimpleJobParameters;
import org.renvano.ml.model.MlSqlJobParameters;

/**
 * {@link IgniteMl} wrapper that protects user continuations chained onto CompletableFuture chains
 * returned by async calls from running in the internal threads.
 *
 * <p>This wrapper runs all {@code xxxAsync} calls on the internal threads, then protects against leakage of internal threads
 * and executes all user callbacks on the provided executor.
 */
public class PublicApiThreadingIgniteMl implements IgniteMl, Wrapper {

    /** Delegate instance. */
    private final IgniteMl ml;

    /** Executor for user callbacks. */
    private final Executor executor;

    /**
     * Constructor.
     *
     * @param ml Delegate instance.
     * @param executor Executor for user callbacks.
     */
    public PublicApiThreadingIgniteMl(IgniteMl ml, Executor executor) {
        this.ml = ml;
        this.executor = executor;
    }

    /** {@inheritDoc} */
    @Override
    public <I, O> O predict(MlSimpleJobParameters<I> jobParams) {
        // Sync calls are marked as user operations so internal code can tell it is running on a
        // caller's thread.
        return PublicApiThreading.execUserSyncOperation(() -> ml.<I, O>predict(jobParams));
    }

    /** {@inheritDoc} */
    @Override
    public <I, O> CompletableFuture<O> predictAsync(MlSimpleJobParameters<I> jobParams) {
        // The no-op stage exists only to move completion onto the user executor, so callbacks
        // chained by the caller never run on internal compute or inference threads.
        return ml.<I, O>predictAsync(jobParams)
                .whenCompleteAsync((result, ex) -> { }, executor);
    }

    /** {@inheritDoc} */
    @Override
    public <I, O> List<O> batchPredict(MlBatchJobParameters<I> jobParams) {
        return PublicApiThreading.execUserSyncOperation(() -> ml.<I, O>batchPredict(jobParams));
    }

    /** {@inheritDoc} */
    @Override
    public <I, O> CompletableFuture<List<O>> batchPredictAsync(MlBatchJobParameters<I> jobParams) {
        return ml.<I, O>batchPredictAsync(jobParams)
                .whenCompleteAsync((result, ex) -> { }, executor);
    }

    /** {@inheritDoc} */
    @Override
    public <O> List<O> predictFromSql(MlSqlJobParameters jobParams) {
        return PublicApiThreading.execUserSyncOperation(() -> ml.<O>predictFromSql(jobParams));
    }

    /** {@inheritDoc} */
    @Override
    public <O> CompletableFuture<List<O>> predictFromSqlAsync(MlSqlJobParameters jobParams) {
        return ml.<O>predictFromSqlAsync(jobParams)
                .whenCompleteAsync((result, ex) -> { }, executor);
    }

    @Override
    public <I, O> O predictColocated(MlColocatedJobParameters<I> jobParams) {
        return PublicApiThreading.execUserSyncOperation(() -> ml.<I, O>predictColocated(jobParams));
    }

    @Override
    public <I, O> CompletableFuture<O> predictColocatedAsync(MlColocatedJobParameters<I> jobParams) {
        return ml.<I, O>predictColocatedAsync(jobParams)
                .whenCompleteAsync((result, ex) -> { }, executor);
    }

    /** {@inheritDoc} */
    @Override
    public <T> T unwrap(Class<T> classToUnwrap) {
        // Unwrapping delegates inward, so this wrapper is transparent to Wrappers.unwrap.
        return Wrappers.unwrap(ml, classToUnwrap);
    }
}
