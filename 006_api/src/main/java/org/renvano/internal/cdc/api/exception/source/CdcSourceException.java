/*
 * Base exception for CDC source failures; it carries the general CDC source error code unless a
 * subclass passes its own code.
 */
package org.renvano.internal.cdc.api.exception.source;

import org.apache.ignite.lang.IgniteException;
import org.renvano.lang.RenvanoErrorGroups;
import org.jetbrains.annotations.Nullable;

/**
 * Base CDC source exception.
 */
public class CdcSourceException extends IgniteException {
    private static final long serialVersionUID = 2745091284743110861L;

    public CdcSourceException(String message) {
        super(RenvanoErrorGroups.Cdc.CDC_SOURCE_ERR, message);
    }

    public CdcSourceException(String message, @Nullable Throwable cause) {
        super(RenvanoErrorGroups.Cdc.CDC_SOURCE_ERR, message, cause);
    }

    /**
     * Lets subclasses, such as the watermark-expired exception, report a more specific error code.
     */
    protected CdcSourceException(int code, String message, @Nullable Throwable cause) {
        super(code, message, cause);
    }
}
