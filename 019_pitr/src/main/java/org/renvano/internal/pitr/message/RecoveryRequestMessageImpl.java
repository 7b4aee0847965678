/*
 * Request asking the coordinator to recover tables to a point in time, carrying the timestamp as a
 * raw long and the table names as given. The interface's default timestamp() rebuilds the hybrid
 * timestamp from that long. Instances come only from the nested Builder, as the constructor is
 * private.
 */
package org.renvano.internal.pitr.message;

import java.util.Set;

import org.apache.ignite.internal.tostring.IgniteToStringInclude;
import org.apache.ignite.internal.tostring.S;

/** Implementation of {@link RecoveryRequestMessage}. */
public class RecoveryRequestMessageImpl implements RecoveryRequestMessage {
    /**
     * Raw long form of the hybrid timestamp, as passed to HybridTimestamp.hybridTimestamp by
     * timestamp().
     */
    private final long timestampLong;

    @IgniteToStringInclude
    private final Set<String> tableNames;

    private RecoveryRequestMessageImpl(long timestampLong, Set<String> tableNames) {
        this.timestampLong = timestampLong;
        // The set is stored by reference, not copied.
        this.tableNames = tableNames;
    }

    @Override
    public long timestampLong() {
        return timestampLong;
    }

    @Override
    public Set<String> tableNames() {
        return tableNames;
    }

    @Override
    public short groupType() {
        return PointInTimeRecoveryMessageGroup.GROUP_TYPE;
    }

    @Override
    public short messageType() {
        // With GROUP_TYPE, this type marks the message as a recovery request.
        return PointInTimeRecoveryMessageGroup.RECOVERY_REQUEST;
    }

    @Override
    public String toString() {
        return S.toString(RecoveryRequestMessageImpl.class, this);
    }

    /** Builder for {@link RecoveryRequestMessage}. */
    public static class Builder {
        /**
         * Stays 0 if never set, and tableNames stays null; build() passes both on without checks.
         */
        private long timestampLong;

        private Set<String> tableNames;

        public Builder timestampLong(long timestampLong) {
            this.timestampLong = timestampLong;
            return this;
        }

        public Builder tableNames(Set<String> tableNames) {
            // Keeps the caller's set itself, so changing it before build() changes the built
            // message.
            this.tableNames = tableNames;
            return this;
        }

        public RecoveryRequestMessage build() {
            return new RecoveryRequestMessageImpl(timestampLong, tableNames);
        }
    }
}
