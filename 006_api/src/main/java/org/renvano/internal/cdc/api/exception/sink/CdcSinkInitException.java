/*
 * Carries the sink-init error code. One constructor takes a message saying why setup failed; the
 * other wraps the underlying cause with no message of its own.
 */
package org.renvano.internal.cdc.api.exception.sink;

import org.apache.ignite.lang.IgniteException;
import org.renvano.lang.RenvanoErrorGroups;

/**
 * Thrown when a sink cannot be initialised.
 */
public class CdcSinkInitException extends IgniteException {
    private static final long serialVersionUID = 101884752297551330L;

    public CdcSinkInitException(String message) {
        super(RenvanoErrorGroups.Cdc.CDC_SINK_INIT_ERR, message);
    }

    public CdcSinkInitException(Throwable cause) {
        super(RenvanoErrorGroups.Cdc.CDC_SINK_INIT_ERR, cause);
    }
}
