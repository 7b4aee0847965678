package org.renvano.internal.snapshots.communication.metastorage;

import java.util.UUID;
import org.apache.ignite.internal.lang.ByteArray;

/** Kind of a snapshot operation, with the metastorage keys of its global and local states. */
public enum OperationType {
    CREATE,
    RESTORE,
    DELETE;

    /** Key of the global state of the operation. */
    public ByteArray metastorageGlobalKey(UUID operationId) {
        switch (this) {
            case CREATE:
                return MetaStorageKeys.createSnapshotGlobalStateKey(operationId);
            case RESTORE:
                return MetaStorageKeys.restoreSnapshotGlobalStateKey(operationId);
            default:
                return MetaStorageKeys.deleteSnapshotGlobalStateKey(operationId);
        }
    }

    /** Prefix of the global states of all operations of this kind. */
    public ByteArray metastorageGlobalPrefix() {
        switch (this) {
            case CREATE:
                return MetaStorageKeys.createSnapshotGlobalStatePrefix();
            case RESTORE:
                return MetaStorageKeys.restoreSnapshotGlobalStatePrefix();
            default:
                return MetaStorageKeys.deleteSnapshotGlobalStatePrefix();
        }
    }

    /** Prefix of the nodes' local states of the operation. */
    public ByteArray metastorageLocalPrefix(UUID operationId) {
        switch (this) {
            case CREATE:
                return MetaStorageKeys.createSnapshotLocalStatePrefix(operationId);
            case RESTORE:
                return MetaStorageKeys.restoreSnapshotLocalStatePrefix(operationId);
            default:
                return MetaStorageKeys.deleteSnapshotLocalStatePrefix(operationId);
        }
    }

    /** Name of the node whose local state key this is. */
    public String nodeName(byte[] localStateKey) {
        switch (this) {
            case CREATE:
                return MetaStorageKeys.nodeNameFromCreateLocalStateKey(localStateKey);
            case RESTORE:
                return MetaStorageKeys.nodeNameFromRestoreLocalStateKey(localStateKey);
            default:
                return MetaStorageKeys.nodeNameFromDeleteLocalStateKey(localStateKey);
        }
    }
}
