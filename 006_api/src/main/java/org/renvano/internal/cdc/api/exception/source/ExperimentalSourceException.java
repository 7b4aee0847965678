package org.renvano.internal.cdc.api.exception.source;

import org.apache.ignite.lang.IgniteException;
import org.renvano.lang.RenvanoErrorGroups;

/**
 * Thrown when an experimental source type is used without confirming it.
 */
public class ExperimentalSourceException extends IgniteException {
    private static final long serialVersionUID = 581512307486586306L;

    public ExperimentalSourceException(String message) {
        super(RenvanoErrorGroups.Cdc.CDC_VALIDATION_ERR, message);
    }
}
