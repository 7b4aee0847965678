// Stand-in for the host platform's descriptors of the ML prediction jobs.
package org.apache.ignite.internal.ml;

import java.util.List;
import org.apache.ignite.compute.JobDescriptor;
import org.renvano.internal.ml.compute.MlBatchPredictionJob;
import org.renvano.internal.ml.compute.MlColocatedPredictionJob;
import org.renvano.internal.ml.compute.MlSimplePredictionJob;
import org.renvano.internal.ml.compute.MlSqlPredictionJob;
import org.renvano.ml.model.MlBatchJobParameters;
import org.renvano.ml.model.MlColocatedJobParameters;
import org.renvano.ml.model.MlSimpleJobParameters;
import org.renvano.ml.model.MlSqlJobParameters;

public final class MlJobDescriptorUtils {
    private MlJobDescriptorUtils() {
    }

    public static <I, O> JobDescriptor<MlSimpleJobParameters<I>, O> createSimplePredictionDescriptor(MlSimpleJobParameters<I> params) {
        return JobDescriptor.builder(MlSimplePredictionJob.<I, O>jobClass()).build();
    }

    public static <I, O> JobDescriptor<MlBatchJobParameters<I>, List<O>> createBatchPredictionDescriptor(MlBatchJobParameters<I> params) {
        return JobDescriptor.builder(MlBatchPredictionJob.<I, O>jobClass()).build();
    }

    public static <O> JobDescriptor<MlSqlJobParameters, List<O>> createSqlPredictionDescriptor(MlSqlJobParameters params) {
        return JobDescriptor.builder(MlSqlPredictionJob.<MlSqlJobParameters, O>jobClass()).build();
    }

    public static <I, O> JobDescriptor<MlColocatedJobParameters<I>, O> createColocatedPredictionDescriptor(
            MlColocatedJobParameters<I> params) {
        return JobDescriptor.builder(MlColocatedPredictionJob.<I, O>jobClass()).build();
    }
}
