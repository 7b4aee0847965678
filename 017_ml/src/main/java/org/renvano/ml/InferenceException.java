/*
 * Ignite exception for a failed prediction; it carries the ML inference error code and keeps the
 * cause.
 */
package org.renvano.ml;

import org.apache.ignite.lang.IgniteException;
import org.renvano.lang.RenvanoErrorGroups;

/** A prediction failed. */
public class InferenceException extends IgniteException {
    public InferenceException(String message, Throwable cause) {
        super(RenvanoErrorGroups.Ml.ML_INFERENCE_ERR, message, cause);
    }
}
