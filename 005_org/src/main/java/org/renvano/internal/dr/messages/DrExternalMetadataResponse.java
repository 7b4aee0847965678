package org.renvano.internal.dr.messages;

import org.apache.ignite.internal.tostring.S;
import org.jetbrains.annotations.Nullable;

/**
 * Represents a metadata response.
 */
public class DrExternalMetadataResponse extends DrExternalMessage {
    /** Latest updated metadata version. */
    private final long ver;

    /** Error message. */
    private final String errMsg;

    /**
     * Constructor.
     */
    public DrExternalMetadataResponse(long ver, @Nullable String errMsg) {
        // Reports the latest metadata version the receiver updated, which may differ from the
        // request version when only part was applied.
        this.ver = ver;
        // Null when the whole batch was applied; set when it was rejected or applied only
        // partially.
        this.errMsg = errMsg;
    }

    /**
     * Returns metadata batch version.
     */
    public long version() {
        return ver;
    }

    /**
     * Returns error message if metadata batch has been rejected or applied only partially.
     */
    @Nullable public String errorMessage() {
        return errMsg;
    }

    /** {@inheritDoc} */
    @Override public String toString() {
        return S.toString(DrExternalMetadataResponse.class, this);
    }
}
