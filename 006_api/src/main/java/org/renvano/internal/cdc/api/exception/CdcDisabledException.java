package org.renvano.internal.cdc.api.exception;

import org.apache.ignite.lang.IgniteException;
import org.renvano.lang.RenvanoErrorGroups;

/**
 * Thrown by every CDC operation while the {@code cdcEnabled} distributed property is false.
 */
public class CdcDisabledException extends IgniteException {
    private static final long serialVersionUID = 4018757339111382982L;

    public CdcDisabledException() {
        super(RenvanoErrorGroups.Cdc.CDC_DISABLED_ERR, "CDC is disabled; set the cdcEnabled system property to true to use it.");
    }
}
