package org.renvano.internal.cdc.api.exception.source;

import org.renvano.lang.RenvanoErrorGroups;
import org.jetbrains.annotations.Nullable;

/**
 * Thrown when the watermark for the CDC source is expired.
 */
public class CdcSourceWatermarkExpiredException extends CdcSourceException {
    private static final long serialVersionUID = -7041133624581796153L;

    /**
     * Carries its own error code, so an expired watermark is distinguishable from other source
     * errors.
     */
    public CdcSourceWatermarkExpiredException(String message, @Nullable Throwable cause) {
        super(RenvanoErrorGroups.Cdc.CDC_SOURCE_WATERMARK_EXPIRED_ERR, message, cause);
    }
}
