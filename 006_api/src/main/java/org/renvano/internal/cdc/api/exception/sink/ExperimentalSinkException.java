package org.renvano.internal.cdc.api.exception.sink;

import org.apache.ignite.lang.IgniteException;
import org.renvano.lang.RenvanoErrorGroups;

/**
 * Thrown when an experimental sink type is used without confirming it.
 */
public class ExperimentalSinkException extends IgniteException {
    private static final long serialVersionUID = 2099715536192971166L;

    public ExperimentalSinkException(String message) {
        super(RenvanoErrorGroups.Cdc.CDC_VALIDATION_ERR, message);
    }
}
