/*
 * Job parameters for predicting a list of inputs in one call. They add only the input list to the
 * model and run settings they inherit, and the list is stored as given, without a copy.
 */
package org.renvano.ml.model;

import java.util.List;
import org.jetbrains.annotations.Nullable;

/** Predictions for a batch of inputs. */
public class MlBatchJobParameters<I> extends MlJobParameters {
    private static final long serialVersionUID = 1L;

    private final List<I> batchInput;

    public MlBatchJobParameters(ModelInfo model, @Nullable String url, long timeoutSeconds, @Nullable Class<?> customJobClass,
            List<I> batchInput) {
        super(model, url, timeoutSeconds, customJobClass);
        this.batchInput = batchInput;
    }

    public List<I> batchInput() {
        return batchInput;
    }
}
