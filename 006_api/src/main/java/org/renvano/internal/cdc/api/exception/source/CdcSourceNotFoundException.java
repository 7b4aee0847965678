/*
 * Carries the source-not-found error code. The message adds the name that was looked up, so a
 * missing "src" reads "Source not found: src".
 */
package org.renvano.internal.cdc.api.exception.source;

import org.apache.ignite.lang.IgniteException;
import org.renvano.lang.RenvanoErrorGroups;

/**
 * Thrown when no source has the given name.
 */
public class CdcSourceNotFoundException extends IgniteException {
    private static final long serialVersionUID = 1189991503816403115L;

    public CdcSourceNotFoundException(String name) {
        super(RenvanoErrorGroups.Cdc.CDC_SOURCE_NOT_FOUND_ERR, "Source not found: " + name);
    }
}
