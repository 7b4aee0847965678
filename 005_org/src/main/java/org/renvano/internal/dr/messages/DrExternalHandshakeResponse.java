package org.renvano.internal.dr.messages;

import org.apache.ignite.internal.tostring.S;
import org.jetbrains.annotations.Nullable;

/**
 * Represents response for {@link DrExternalHandshakeRequest} received from remote sender hub.
 */
public class DrExternalHandshakeResponse extends DrExternalMessage {
    /**
     * Null means the handshake succeeded; any non-null value reports why it failed.
     */
    private final String errMsg;

    /**
     * Constructor.
     * @param errMsg Error message if there has been an error during handshake.
     */
    public DrExternalHandshakeResponse(@Nullable String errMsg) {
        // No check is made on the value, so an empty string is still a non-null error.
        this.errMsg = errMsg;
    }

    /** Returns error message if there has been an error during handshake. */
    @Nullable public String errorMessage() {
        return errMsg;
    }

    /** {@inheritDoc} */
    @Override public String toString() {
        return S.toString(DrExternalHandshakeResponse.class, this);
    }
}
