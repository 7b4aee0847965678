/*
 * Job parameters for predicting a single input: the inherited model and run settings plus the
 * input, which is stored as given.
 */
package org.renvano.ml.model;

import org.jetbrains.annotations.Nullable;

/** A prediction for one input. */
public class MlSimpleJobParameters<I> extends MlJobParameters {
    private static final long serialVersionUID = 1L;

    private final I input;

    public MlSimpleJobParameters(ModelInfo model, @Nullable String url, long timeoutSeconds, @Nullable Class<?> customJobClass, I input) {
        super(model, url, timeoutSeconds, customJobClass);
        this.input = input;
    }

    public I input() {
        return input;
    }
}
