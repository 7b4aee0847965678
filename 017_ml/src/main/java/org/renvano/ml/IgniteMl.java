package org.renvano.ml;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import org.renvano.ml.model.MlBatchJobParameters;
import org.renvano.ml.model.MlColocatedJobParameters;
import org.renvano.ml.model.MlSimpleJobParameters;
import org.renvano.ml.model.MlSqlJobParameters;

/**
 * ML inference: predictions of a model for one input, a batch of inputs, the rows of a SQL query, or an input colocated
 * with a table key. A model with a URL runs on this node; otherwise the prediction runs as a compute job.
 */
public interface IgniteMl {
    <I, O> O predict(MlSimpleJobParameters<I> jobParams);

    <I, O> CompletableFuture<O> predictAsync(MlSimpleJobParameters<I> jobParams);

    <I, O> List<O> batchPredict(MlBatchJobParameters<I> jobParams);

    <I, O> CompletableFuture<List<O>> batchPredictAsync(MlBatchJobParameters<I> jobParams);

    <O> List<O> predictFromSql(MlSqlJobParameters jobParams);

    <O> CompletableFuture<List<O>> predictFromSqlAsync(MlSqlJobParameters jobParams);

    <I, O> O predictColocated(MlColocatedJobParameters<I> jobParams);

    <I, O> CompletableFuture<O> predictColocatedAsync(MlColocatedJobParameters<I> jobParams);
}
