package org.renvano.internal.ml.compute;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import org.apache.ignite.compute.ComputeJob;
import org.apache.ignite.compute.JobExecutionContext;
import org.apache.ignite.internal.util.CompletableFutures;
import org.apache.ignite.internal.wrapper.Wrappers;
import org.apache.ignite.marshalling.Marshaller;
import org.renvano.internal.ml.IgniteMlImpl;
import org.renvano.ml.compute.MlComputeJob;
import org.renvano.ml.compute.MlOutputListMarshaller;
import org.renvano.ml.model.MlSqlJobParameters;
import org.jetbrains.annotations.Nullable;

/**
 * Machine Learning inference job where the prediction is made on the row data from the SQL result set.
 *
 * <p>Model needs to be loaded as a deployment unit in the compute job executor first.
 *
 * <p>Make sure {@code input} and {@code output} classes can be de-/serialized by user marshaller.
 *
 * @param <I> Input.
 * @param <O> Output.
 */
public class MlSqlPredictionJob<I extends MlSqlJobParameters, O> extends MlComputeJob<I, List<O>> {
    public static <I extends MlSqlJobParameters, O> Class<? extends ComputeJob<I, List<O>>> jobClass() {
        return (Class) MlSqlPredictionJob.class;
    }

    /** {@inheritDoc} */
    @Override
    public CompletableFuture<List<O>> predictAsync(JobExecutionContext context, @Nullable MlSqlJobParameters arg) {
        // A null argument completes with a null result rather than failing the job.
        if (arg == null) {
            return CompletableFutures.nullCompletedFuture();
        }
        // Must run before any model loading, because the handler reads the model location from the
        // parameters this call updates.
        updateModelPathFromDeploymentUnits(arg, context.deploymentUnits());
        // The ML facade may be wrapped, so it is unwrapped to reach the implementation that owns
        // the prediction executor.
        IgniteMlImpl mlImpl = (IgniteMlImpl) Wrappers.unwrap(context.ignite().ml(), IgniteMlImpl.class);
        Executor executor = mlImpl.executor();
        return PredictionUtils.predictFromSqlAsyncInternal(context.ignite().sql(), arg, executor);
    }

    /** {@inheritDoc} */
    @Override
    public @Nullable Marshaller<List<O>, byte[]> resultMarshaller() {
        // Raw cast because the marshaller is not declared against this job's generic output type.
        return (Marshaller) new MlOutputListMarshaller();
    }
}
