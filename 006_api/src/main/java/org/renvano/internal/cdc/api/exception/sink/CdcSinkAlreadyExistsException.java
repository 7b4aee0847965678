package org.renvano.internal.cdc.api.exception.sink;

import org.apache.ignite.lang.IgniteException;
import org.renvano.lang.RenvanoErrorGroups;

/**
 * Thrown when a sink with the same name already exists.
 */
public class CdcSinkAlreadyExistsException extends IgniteException {
    private static final long serialVersionUID = 1839385226210582681L;

    public CdcSinkAlreadyExistsException(String name) {
        super(RenvanoErrorGroups.Cdc.CDC_SINK_ALREADY_EXISTS_ERR, "Sink already exists: " + name);
    }
}
