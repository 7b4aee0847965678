/*
 * Reply with which the coordinator confirms that a recovery has started, carrying the operation's
 * ID; built only through the nested Builder.
 */
package org.renvano.internal.pitr.message;

import java.util.UUID;

import org.apache.ignite.internal.tostring.S;

/** Implementation of {@link RecoveryResponseMessage}. */
public class RecoveryResponseMessageImpl implements RecoveryResponseMessage {
    private final UUID operationId;

    private RecoveryResponseMessageImpl(UUID operationId) {
        this.operationId = operationId;
    }

    @Override
    public UUID operationId() {
        return operationId;
    }

    @Override
    public short groupType() {
        return PointInTimeRecoveryMessageGroup.GROUP_TYPE;
    }

    @Override
    public short messageType() {
        // With GROUP_TYPE, this type marks the message as a recovery response.
        return PointInTimeRecoveryMessageGroup.RECOVERY_RESPONSE;
    }

    @Override
    public String toString() {
        return S.toString(RecoveryResponseMessageImpl.class, this);
    }

    /** Builder for {@link RecoveryResponseMessage}. */
    public static class Builder {
        /**
         * Null until operationId is called; build() passes it through without a check.
         */
        private UUID operationId;

        public Builder operationId(UUID operationId) {
            this.operationId = operationId;
            return this;
        }

        public RecoveryResponseMessage build() {
            return new RecoveryResponseMessageImpl(operationId);
        }
    }
}
