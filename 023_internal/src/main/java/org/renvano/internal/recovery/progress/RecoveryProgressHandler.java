package org.renvano.internal.recovery.progress;

/** Receives notifications about the progress of a recovery. */
public interface RecoveryProgressHandler {
    /** Handler that ignores every notification. */
    RecoveryProgressHandler NOOP = new RecoveryProgressHandler() {
        @Override
        public void handlePartitionRecoveryFinished(int tableId, int partition, long rowsUpdated, long recoveryTime) {
        }

        @Override
        public void handleTableRecoveryFinished(int tableId, long rowsUpdated, long recoveryTime) {
        }

        @Override
        public void handleRecoveryFinished(long rowsUpdated, long recoveryTime) {
        }

        @Override
        public void handleRecoveryException(Throwable ex) {
        }
    };

    /** A partition of a table has been recovered. */
    void handlePartitionRecoveryFinished(int tableId, int partition, long rowsUpdated, long recoveryTime);

    /** All partitions of a table have been recovered. */
    void handleTableRecoveryFinished(int tableId, long rowsUpdated, long recoveryTime);

    /** The whole recovery has finished. */
    void handleRecoveryFinished(long rowsUpdated, long recoveryTime);

    /** The recovery has failed. */
    void handleRecoveryException(Throwable ex);
}
