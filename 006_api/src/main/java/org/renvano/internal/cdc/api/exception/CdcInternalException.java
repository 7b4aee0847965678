/*
 * Carries the CDC internal error code and the given cause, with no message of its own.
 */
package org.renvano.internal.cdc.api.exception;

import org.apache.ignite.lang.IgniteException;
import org.renvano.lang.RenvanoErrorGroups;

/**
 * Wraps an unexpected failure inside the CDC machinery.
 */
public class CdcInternalException extends IgniteException {
    private static final long serialVersionUID = 2929362307124861333L;

    public CdcInternalException(Throwable cause) {
        super(RenvanoErrorGroups.Cdc.CDC_INTERNAL_ERR, cause);
    }
}
