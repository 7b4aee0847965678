/*
 * Subclass of CdcSourceException with the source-start error code. The message-only constructor
 * passes a null cause; the other passes on a cause that may also be null.
 */
package org.renvano.internal.cdc.api.exception.source;

import org.renvano.lang.RenvanoErrorGroups;
import org.jetbrains.annotations.Nullable;

/**
 * Thrown when a CDC source cannot start publishing a table.
 */
public class CdcSourceStartException extends CdcSourceException {
    private static final long serialVersionUID = 3190486402419584302L;

    public CdcSourceStartException(String message) {
        super(RenvanoErrorGroups.Cdc.CDC_SOURCE_START_ERR, message, null);
    }

    public CdcSourceStartException(String message, @Nullable Throwable cause) {
        super(RenvanoErrorGroups.Cdc.CDC_SOURCE_START_ERR, message, cause);
    }
}
