package org.renvano.internal.dr.messages;

import org.apache.ignite.internal.tostring.S;
import org.renvano.internal.dr.common.IgniteUuid;
import org.jetbrains.annotations.Nullable;

/**
 * Represents response for {@link DrExternalBatchRequest} received from remote sender hub.
 */
public class DrExternalBatchResponse extends DrExternalMessage {
    /**
     * Identifies which batch request this response answers; the constructor asserts it is
     * non-null.
     */
    private final IgniteUuid reqId;
    /**
     * Null means the batch was processed without error; a non-null value carries the failure text.
     */
    private final String errMsg;

    /**
     * Constructor.
     * @param reqId Stream-unique request ID associated with this response.
     * @param errMsg Error message if there has been an error during processing the batch.
     */
    public DrExternalBatchResponse(IgniteUuid reqId, @Nullable String errMsg) {
        // Only checked when assertions are enabled; with them disabled a null ID is stored as
        // given.
        assert reqId != null;

        this.reqId = reqId;
        this.errMsg = errMsg;
    }

    /** Returns request ID associated with this response. */
    public IgniteUuid requestId() {
        return reqId;
    }

    /** Returns error message if there has been an error during processing the batch. */
    @Nullable public String errorMessage() {
        return errMsg;
    }

    /** {@inheritDoc} */
    @Override public String toString() {
        return S.toString(DrExternalBatchResponse.class, this);
    }
}
