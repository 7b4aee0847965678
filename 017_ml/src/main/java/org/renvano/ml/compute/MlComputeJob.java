package org.renvano.ml.compute;

import java.net.URL;
import java.util.Collection;
import java.util.concurrent.CompletableFuture;
import org.apache.ignite.compute.ComputeJob;
import org.apache.ignite.compute.JobExecutionContext;
import org.apache.ignite.deployment.DeploymentUnit;
import org.renvano.ml.model.MlJobParameters;
import org.jetbrains.annotations.Nullable;

/** A compute job that runs a prediction on the node it is sent to. */
public abstract class MlComputeJob<I extends MlJobParameters, O> implements ComputeJob<I, O> {
    @Override
    public CompletableFuture<O> executeAsync(JobExecutionContext context, @Nullable I arg) {
        return predictAsync(context, arg);
    }

    /** Runs the prediction. */
    public abstract CompletableFuture<O> predictAsync(JobExecutionContext context, @Nullable I arg);

    /**
     * A model without a URL is looked up in the job's deployment units: the resource named by the model id on the job's class
     * loader (which the units make up) becomes the model's URL.
     */
    protected void updateModelPathFromDeploymentUnits(MlJobParameters params, Collection<DeploymentUnit> units) {
        if (params.hasUrl() || units.isEmpty()) {
            return;
        }

        URL model = getClass().getClassLoader().getResource(params.id());

        if (model != null) {
            params.url(model.toString());
        }
    }
}
