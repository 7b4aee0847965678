/*
 * Gates each IgniteMl call on the ML_INFERENCE license feature and otherwise forwards it unchanged
 * to the wrapped instance. Each of the eight inference methods calls checkFeature first and the
 * delegate second. If the check throws, the delegate is never reached, and for the async methods
 * no future is created. The failure then reaches the caller as a thrown exception rather than as a
 * failed future.
 */
package org.renvano.internal.ml;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.apache.ignite.internal.wrapper.Wrapper;
import org.apache.ignite.internal.wrapper.Wrappers;
import org.renvano.internal.license.LicenseFeature;
import org.renvano.internal.license.LicenseFeatureChecker;
import org.renvano.ml.IgniteMl;
import org.renvano.ml.model.MlBatchJobParameters;
import org.renvano.ml.model.MlColocatedJobParameters;
import org.renvano.ml.model.MlSimpleJobParameters;
import org.renvano.ml.model.MlSqlJobParameters;

/**
 * Licensed {@link IgniteMl} decorator that runs {@link LicenseFeatureChecker#checkFeature} for every call.
 */
public class LicensedIgniteMl implements IgniteMl, Wrapper {

    /** Delegate instance. */
    private final IgniteMl ml;

    /** License feature checker. */
    private final LicenseFeatureChecker licenseChecker;

    /**
     * Constructor.
     *
     * @param ml Delegate instance.
     * @param licenseChecker License feature checker.
     */
    public LicensedIgniteMl(IgniteMl ml, LicenseFeatureChecker licenseChecker) {
        // The delegate may itself be another wrapper; unwrap passes lookups on to it.
        this.ml = ml;
        this.licenseChecker = licenseChecker;
    }

    /** {@inheritDoc} */
    @Override
    public <I, O> O predict(MlSimpleJobParameters<I> jobParams) {
        // No result is cached here, so every call asks the checker again.
        licenseChecker.checkFeature(LicenseFeature.ML_INFERENCE);

        return ml.predict(jobParams);
    }

    /** {@inheritDoc} */
    @Override
    public <I, O> CompletableFuture<O> predictAsync(MlSimpleJobParameters<I> jobParams) {
        // Runs on the caller's thread before predictAsync is reached, so a failing check throws
        // directly instead of completing the returned future exceptionally.
        licenseChecker.checkFeature(LicenseFeature.ML_INFERENCE);

        return ml.predictAsync(jobParams);
    }

    /** {@inheritDoc} */
    @Override
    public <I, O> List<O> batchPredict(MlBatchJobParameters<I> jobParams) {
        licenseChecker.checkFeature(LicenseFeature.ML_INFERENCE);

        return ml.batchPredict(jobParams);
    }

    /** {@inheritDoc} */
    @Override
    public <I, O> CompletableFuture<List<O>> batchPredictAsync(MlBatchJobParameters<I> jobParams) {
        licenseChecker.checkFeature(LicenseFeature.ML_INFERENCE);

        return ml.batchPredictAsync(jobParams);
    }

    /** {@inheritDoc} */
    @Override
    public <O> List<O> predictFromSql(MlSqlJobParameters jobParams) {
        // The SQL request is gated by the same feature as the other request kinds; there is no
        // separate feature per kind.
        licenseChecker.checkFeature(LicenseFeature.ML_INFERENCE);

        return ml.predictFromSql(jobParams);
    }

    /** {@inheritDoc} */
    @Override
    public <O> CompletableFuture<List<O>> predictFromSqlAsync(MlSqlJobParameters jobParams) {
        licenseChecker.checkFeature(LicenseFeature.ML_INFERENCE);

        return ml.predictFromSqlAsync(jobParams);
    }

    /** {@inheritDoc} */
    @Override
    public <I, O> O predictColocated(MlColocatedJobParameters<I> jobParams) {
        licenseChecker.checkFeature(LicenseFeature.ML_INFERENCE);

        return ml.predictColocated(jobParams);
    }

    /** {@inheritDoc} */
    @Override
    public <I, O> CompletableFuture<O> predictColocatedAsync(MlColocatedJobParameters<I> jobParams) {
        licenseChecker.checkFeature(LicenseFeature.ML_INFERENCE);

        return ml.predictColocatedAsync(jobParams);
    }

    /** {@inheritDoc} */
    @Override
    public <T> T unwrap(Class<T> classToUnwrap) {
        // Unwrapping needs no license check and is resolved against the delegate through Wrappers.
        return Wrappers.unwrap(ml, classToUnwrap);
    }
}
