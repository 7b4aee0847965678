/*
 * Runs ML inference either through PredictionUtils on an executor taken from the executor
 * supplier, or as a compute job on the cluster. Each of the four request kinds (simple, batch, SQL
 * and colocated) has an async method and a blocking twin. The async method picks the path from the
 * parameters' hasUrl() flag. The blocking twin waits on that future for the parameters'
 * timeoutSeconds and maps any failure through handleSyncException into an InferenceException.
 * Compute jobs go to one node of the set read from the node supplier, except colocated ones, which
 * target the node holding the given table key. Both suppliers are read on every call, so no node
 * list or executor is kept here.
 */
package org.renvano.internal.ml;

import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Supplier;

import org.apache.ignite.compute.IgniteCompute;
import org.apache.ignite.compute.JobDescriptor;
import org.apache.ignite.compute.JobTarget;
import org.apache.ignite.internal.ml.MlJobDescriptorUtils;
import org.apache.ignite.network.ClusterNode;
import org.apache.ignite.sql.IgniteSql;
import org.apache.ignite.table.Tuple;
import org.renvano.internal.ml.compute.PredictionUtils;
import org.renvano.ml.IgniteMl;
import org.renvano.ml.InferenceException;
import org.renvano.ml.model.MlBatchJobParameters;
import org.renvano.ml.model.MlColocatedJobParameters;
import org.renvano.ml.model.MlSimpleJobParameters;
import org.renvano.ml.model.MlSqlJobParameters;

/**
 * Implementation of {@link IgniteMl} that provides ML inference functionality.
 */
public class IgniteMlImpl implements IgniteMl {
    /**
     * Receives every request without a URL; the async methods return its future as they get it.
     */
    private final IgniteCompute compute;
    /**
     * Used only by the URL branch of predictFromSqlAsync; compute jobs receive just the
     * parameters.
     */
    private final IgniteSql sql;
    /**
     * Queried anew on each compute call, so each call targets whatever collection the supplier
     * returns at that moment.
     */
    private final Supplier<Collection<ClusterNode>> clusterNodesSupplier;
    /**
     * Asked for an executor on each URL call and by executor(), so the executor behind it can be
     * created lazily without rebuilding this object.
     */
    private final Supplier<Executor> executorSupplier;

    /**
     * Creates a new IgniteMlImpl instance.
     *
     * @param computeApi Compute API for executing ML jobs
     * @param sqlApi SQL API for table queries and metadata access
     * @param clusterNodesSupplier Supplier for cluster node discovery
     * @param executorSupplier Supplier for executor service for async operations
     */
    public IgniteMlImpl(
            IgniteCompute computeApi,
            IgniteSql sqlApi,
            Supplier<Collection<ClusterNode>> clusterNodesSupplier,
            Supplier<Executor> executorSupplier) {

        // Runs before any field is assigned, so a null argument fails construction with
        // IllegalArgumentException for the first null found, in the order compute, node supplier,
        // SQL, executor supplier.
        validateParameters(computeApi, clusterNodesSupplier, executorSupplier, sqlApi);

        this.compute = computeApi;
        this.sql = sqlApi;
        this.clusterNodesSupplier = clusterNodesSupplier;
        this.executorSupplier = executorSupplier;
    }

    private static void validateParameters(
            IgniteCompute computeApi,
            Supplier<Collection<ClusterNode>> clusterNodesSupplier,
            Supplier<Executor> executorSupplier,
            IgniteSql sqlApi) {
        if (computeApi == null) {
            throw new IllegalArgumentException("computeApi cannot be null");
        }
        if (clusterNodesSupplier == null) {
            throw new IllegalArgumentException("clusterNodesSupplier cannot be null");
        }
        if (sqlApi == null) {
            throw new IllegalArgumentException("sqlApi cannot be null");
        }
        if (executorSupplier == null) {
            throw new IllegalArgumentException("executorSupplier cannot be null");
        }
    }

    @Override
    public <I, O> O predict(MlSimpleJobParameters<I> jobParams) {
        try {
            // The timeout bounds only this wait; on expiry get throws TimeoutException directly,
            // and a timeoutSeconds of 0 times out at once unless the future is already done.
            return this.<I, O>predictAsync(jobParams).get(jobParams.timeoutSeconds(), TimeUnit.SECONDS);
        } catch (Exception e) {
            throw handleSyncException(e, jobParams.timeoutSeconds(), "Error during prediction");
        }
    }

    @Override
    public <I, O> CompletableFuture<O> predictAsync(MlSimpleJobParameters<I> jobParams) {
        // With a URL the request bypasses compute and the node supplier entirely.
        if (jobParams.hasUrl()) {
            return PredictionUtils.predictAsyncInternal(jobParams, executorSupplier.get());
        }

        JobDescriptor<MlSimpleJobParameters<I>, O> jobDescriptor =
                MlJobDescriptorUtils.createSimplePredictionDescriptor(jobParams);

        Collection<ClusterNode> nodes = clusterNodesSupplier.get();

        // Set.copyOf snapshots the nodes and tolerates duplicates, but throws NullPointerException
        // for a null collection or null element; the job then runs on one node of that set.
        return compute.executeAsync(JobTarget.anyNode(Set.copyOf(nodes)), jobDescriptor, jobParams, null);
    }

    @Override
    public <I, O> List<O> batchPredict(MlBatchJobParameters<I> jobParams) {
        try {
            return this.<I, O>batchPredictAsync(jobParams).get(jobParams.timeoutSeconds(), TimeUnit.SECONDS);
        } catch (Exception e) {
            throw handleSyncException(e, jobParams.timeoutSeconds(), "Error during batch prediction");
        }
    }

    @Override
    public <I, O> CompletableFuture<List<O>> batchPredictAsync(MlBatchJobParameters<I> jobParams) {
        if (jobParams.hasUrl()) {
            return PredictionUtils.batchPredictAsyncInternal(jobParams, executorSupplier.get());
        }

        JobDescriptor<MlBatchJobParameters<I>, List<O>> jobDescriptor =
                MlJobDescriptorUtils.createBatchPredictionDescriptor(jobParams);

        Collection<ClusterNode> nodes = clusterNodesSupplier.get();

        // The whole batch travels as one job argument, so the returned list comes from a single
        // job on a single node.
        return compute.executeAsync(JobTarget.anyNode(Set.copyOf(nodes)), jobDescriptor, jobParams, null);
    }

    @Override
    public <O> List<O> predictFromSql(MlSqlJobParameters jobParams) {
        try {
            return this.<O>predictFromSqlAsync(jobParams).get(jobParams.timeoutSeconds(), TimeUnit.SECONDS);
        } catch (Exception e) {
            throw handleSyncException(e, jobParams.timeoutSeconds(), "Error during SQL prediction");
        }
    }

    @Override
    public <O> CompletableFuture<List<O>> predictFromSqlAsync(MlSqlJobParameters jobParams) {
        if (jobParams.hasUrl()) {
            // Unlike the other URL branches, this one also hands sql to PredictionUtils.
            return PredictionUtils.predictFromSqlAsyncInternal(sql, jobParams, executorSupplier.get());
        }

        JobDescriptor<MlSqlJobParameters, List<O>> jobDescriptor =
                MlJobDescriptorUtils.createSqlPredictionDescriptor(jobParams);

        // createJobTarget throws before any job exists, so the error is thrown rather than
        // returned in a future; predictFromSql then wraps it, giving "Error during SQL prediction:
        // No cluster nodes available for ML execution".
        return compute.executeAsync(createJobTarget(), jobDescriptor, jobParams, null);
    }

    @Override
    public <I, O> O predictColocated(MlColocatedJobParameters<I> jobParams) {
        try {
            return this.<I, O>predictColocatedAsync(jobParams).get(jobParams.timeoutSeconds(), TimeUnit.SECONDS);
        } catch (Exception e) {
            throw handleSyncException(e, jobParams.timeoutSeconds(), "Error during SQL prediction");
        }
    }

    @Override
    public <I, O> CompletableFuture<O> predictColocatedAsync(MlColocatedJobParameters<I> jobParams) {
        if (jobParams.hasUrl()) {
            // Goes through the same PredictionUtils method as predictAsync; no colocated target is
            // built on this path.
            return PredictionUtils.predictAsyncInternal(jobParams, executorSupplier.get());
        }

        JobDescriptor<MlColocatedJobParameters<I>, O> jobDescriptor =
                MlJobDescriptorUtils.createColocatedPredictionDescriptor(jobParams);

        // Targets the node holding the row for key in tableName, and the node supplier is not
        // consulted.
        return compute.executeAsync(
                createColocatedJobTarget(jobParams.tableName(), jobParams.key()),
                jobDescriptor,
                jobParams,
                null);
    }

    /**
     * Creates an any-node job target for ML execution.
     */
    private JobTarget createJobTarget() {
        Collection<ClusterNode> nodes = clusterNodesSupplier.get();

        // A null or empty collection falls through to the exception instead of building a target
        // with no nodes.
        if (nodes != null && !nodes.isEmpty()) {
            return JobTarget.anyNode(Set.copyOf(nodes));
        }

        throw new IllegalStateException("No cluster nodes available for ML execution");
    }

    /**
     * Creates a colocated job target for ML execution.
     *
     * @param tableName Table name
     * @param keyTuple Key in a form of {@link Tuple}
     * @return Job target
     */
    private static JobTarget createColocatedJobTarget(String tableName, Tuple keyTuple) {
        return JobTarget.colocated(tableName, keyTuple);
    }

    /**
     * Converts an exception from synchronous operation into an InferenceException.
     *
     * @param e The exception to handle
     * @param timeoutSeconds Timeout value for error message
     * @param messagePrefix Prefix for the error message
     * @return InferenceException
     */
    private static InferenceException handleSyncException(Exception e, long timeoutSeconds, String messagePrefix) {
        // Tested on e itself, since get throws TimeoutException unwrapped; a 30-second limit
        // yields "Error during prediction timed out after 30 seconds".
        if (e instanceof TimeoutException) {
            return new InferenceException(messagePrefix + " timed out after " + timeoutSeconds + " seconds", e);
        }

        // An ExecutionException from a failed job carries the real error as its cause; an
        // exception with no cause is used as it is.
        Throwable cause = e.getCause() != null ? e.getCause() : e;
        if (cause instanceof InferenceException) {
            // An InferenceException raised by the job is rethrown unchanged, keeping its own
            // message without a prefix.
            return (InferenceException) cause;
        }
        return new InferenceException(messagePrefix + ": " + cause.getMessage(), cause);
    }

    /**
     * Reads the supplier at each call rather than returning a stored executor.
     */
    public Executor executor() {
        return executorSupplier.get();
    }
}
