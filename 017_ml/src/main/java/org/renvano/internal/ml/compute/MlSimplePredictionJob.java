/*
 * Compute job that produces one prediction from simple job parameters, in the same steps as the
 * colocated job: it resolves a missing URL from the deployment units, then runs the shared routine
 * on the ML component's executor. jobClass casts the raw class literal to the generic type that
 * callers need.
 */
package org.renvano.internal.ml.compute;

import java.util.concurrent.CompletableFuture;
import org.apache.ignite.compute.ComputeJob;
import org.apache.ignite.compute.JobExecutionContext;
import org.apache.ignite.internal.util.CompletableFutures;
import org.apache.ignite.internal.wrapper.Wrappers;
import org.renvano.internal.ml.IgniteMlImpl;
import org.renvano.ml.compute.MlComputeJob;
import org.renvano.ml.model.MlSimpleJobParameters;
import org.jetbrains.annotations.Nullable;

/** Prediction for one input on the node the job runs on. */
public class MlSimplePredictionJob<I, O> extends MlComputeJob<MlSimpleJobParameters<I>, O> {
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <I, O> Class<? extends ComputeJob<MlSimpleJobParameters<I>, O>> jobClass() {
        return (Class) MlSimplePredictionJob.class;
    }

    @Override
    public CompletableFuture<O> predictAsync(JobExecutionContext context, @Nullable MlSimpleJobParameters<I> arg) {
        if (arg == null) {
            return CompletableFutures.nullCompletedFuture();
        }
        // This runs before the prediction, so a model passed without a URL can still be found
        // among the deployment unit resources.
        updateModelPathFromDeploymentUnits(arg, context.deploymentUnits());
        IgniteMlImpl mlImpl = Wrappers.unwrap(context.ignite().ml(), IgniteMlImpl.class);
        return PredictionUtils.predictAsyncInternal(arg, mlImpl.executor());
    }
}
