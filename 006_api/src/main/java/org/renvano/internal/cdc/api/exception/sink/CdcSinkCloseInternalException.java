/*
 * Uses the general CDC internal error code, not a sink-specific one. It takes only a cause and has
 * no message of its own.
 */
package org.renvano.internal.cdc.api.exception.sink;

import org.apache.ignite.lang.IgniteException;
import org.renvano.lang.RenvanoErrorGroups;

/**
 * Wraps a failure of a sink while closing.
 */
public class CdcSinkCloseInternalException extends IgniteException {
    private static final long serialVersionUID = 4093677159921610464L;

    public CdcSinkCloseInternalException(Throwable cause) {
        super(RenvanoErrorGroups.Cdc.CDC_INTERNAL_ERR, cause);
    }
}
