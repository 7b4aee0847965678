/*
 * Compute job that produces one prediction from colocated job parameters. It first fills in a
 * missing model URL from the job's deployment units, then unwraps the node's ML component to reach
 * its executor and runs the shared prediction routine there. jobClass returns the class through a
 * raw cast, because a class literal cannot carry generic parameters.
 */
package org.renvano.internal.ml.compute;

import java.util.concurrent.CompletableFuture;
import org.apache.ignite.compute.ComputeJob;
import org.apache.ignite.compute.JobExecutionContext;
import org.apache.ignite.internal.util.CompletableFutures;
import org.apache.ignite.internal.wrapper.Wrappers;
import org.renvano.internal.ml.IgniteMlImpl;
import org.renvano.ml.compute.MlComputeJob;
import org.renvano.ml.model.MlColocatedJobParameters;
import org.jetbrains.annotations.Nullable;

/** Prediction for one input on the node that holds the table key. */
public class MlColocatedPredictionJob<I, O> extends MlComputeJob<MlColocatedJobParameters<I>, O> {
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <I, O> Class<? extends ComputeJob<MlColocatedJobParameters<I>, O>> jobClass() {
        return (Class) MlColocatedPredictionJob.class;
    }

    @Override
    public CompletableFuture<O> predictAsync(JobExecutionContext context, @Nullable MlColocatedJobParameters<I> arg) {
        // A null argument gives a future completed with null, not an error.
        if (arg == null) {
            return CompletableFutures.nullCompletedFuture();
        }
        updateModelPathFromDeploymentUnits(arg, context.deploymentUnits());
        IgniteMlImpl mlImpl = Wrappers.unwrap(context.ignite().ml(), IgniteMlImpl.class);
        return PredictionUtils.predictAsyncInternal(arg, mlImpl.executor());
    }
}
