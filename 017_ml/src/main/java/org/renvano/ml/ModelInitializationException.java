/*
 * Ignite exception for a model that could not be loaded; it carries the ML initialization error
 * code and its cause.
 */
package org.renvano.ml;

import org.apache.ignite.lang.IgniteException;
import org.renvano.lang.RenvanoErrorGroups;

/** A model could not be loaded. */
public class ModelInitializationException extends IgniteException {
    public ModelInitializationException(String message, Throwable cause) {
        super(RenvanoErrorGroups.Ml.ML_INITIALIZATION_ERR, message, cause);
    }
}
