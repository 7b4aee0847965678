/*
 * Carries the sink-not-found error code. The message adds the name that was looked up, so a
 * missing "s1" reads "Sink not found: s1".
 */
package org.renvano.internal.cdc.api.exception.sink;

import org.apache.ignite.lang.IgniteException;
import org.renvano.lang.RenvanoErrorGroups;

/**
 * Thrown when no sink has the given name.
 */
public class CdcSinkNotFoundException extends IgniteException {
    private static final long serialVersionUID = 2581841197507658776L;

    public CdcSinkNotFoundException(String name) {
        super(RenvanoErrorGroups.Cdc.CDC_SINK_NOT_FOUND_ERR, "Sink not found: " + name);
    }
}
