/*
 * Compute job that runs batch predictions on the node it is sent to. It first points the
 * parameters' model path at the job's deployment units, then runs the prediction on the ML
 * executor and returns its future. The result list is serialized by the ML output-list marshaller.
 */
package org.renvano.internal.ml.compute;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import org.apache.ignite.compute.ComputeJob;
import org.apache.ignite.compute.JobExecutionContext;
import org.apache.ignite.internal.util.CompletableFutures;
import org.apache.ignite.internal.wrapper.Wrappers;
import org.apache.ignite.marshalling.Marshaller;
import org.renvano.internal.ml.IgniteMlImpl;
import org.renvano.ml.compute.MlComputeJob;
import org.renvano.ml.compute.MlOutputListMarshaller;
import org.renvano.ml.model.MlBatchJobParameters;
import org.jetbrains.annotations.Nullable;

/** Predictions for a batch of inputs on the node the job runs on. */
public class MlBatchPredictionJob<I, O> extends MlComputeJob<MlBatchJobParameters<I>, List<O>> {
    /**
     * A class literal cannot carry type arguments, so the raw class is cast to the generic job
     * type that callers submit.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <I, O> Class<? extends ComputeJob<MlBatchJobParameters<I>, List<O>>> jobClass() {
        return (Class) MlBatchPredictionJob.class;
    }

    @Override
    public CompletableFuture<List<O>> predictAsync(JobExecutionContext context, @Nullable MlBatchJobParameters<I> arg) {
        // A null argument completes at once with a null result, without touching any model.
        if (arg == null) {
            return CompletableFutures.nullCompletedFuture();
        }
        // This must run before predicting so that the model is loaded from the deployed units.
        updateModelPathFromDeploymentUnits(arg, context.deploymentUnits());
        // The public ML facade is unwrapped to the implementation class to reach its executor.
        IgniteMlImpl mlImpl = Wrappers.unwrap(context.ignite().ml(), IgniteMlImpl.class);
        return PredictionUtils.batchPredictAsyncInternal(arg, mlImpl.executor());
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public @Nullable Marshaller<List<O>, byte[]> resultMarshaller() {
        return (Marshaller) new MlOutputListMarshaller();
    }
}
