package org.renvano.internal.cdc.api.exception.source;

import org.apache.ignite.lang.IgniteException;
import org.renvano.lang.RenvanoErrorGroups;

/**
 * Thrown when a source with the same name already exists.
 */
public class CdcSourceAlreadyExistsException extends IgniteException {
    private static final long serialVersionUID = 440316520873474697L;

    public CdcSourceAlreadyExistsException(String name) {
        super(RenvanoErrorGroups.Cdc.CDC_SOURCE_ALREADY_EXISTS_ERR, "Source already exists: " + name);
    }
}
