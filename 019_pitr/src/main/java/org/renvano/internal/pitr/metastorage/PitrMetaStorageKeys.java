package org.renvano.internal.pitr.metastorage;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.apache.ignite.internal.lang.ByteArray;
import org.renvano.internal.pitr.TableName;

/** Metastorage keys of point in time recovery. */
public final class PitrMetaStorageKeys {
    private static final String PITR_PREFIX = "renvano.pitr.";

    private static final String GLOBAL_STATE_PREFIX = PITR_PREFIX + "global.";

    private static final String LOCAL_STATE_PREFIX = PITR_PREFIX + "local.";

    private static final String COORDINATOR_TERM_PREFIX = PITR_PREFIX + "coordinatorTerm.";

    private static final String LOCK_PREFIX = PITR_PREFIX + "lock.";

    private PitrMetaStorageKeys() {
    }

    /** Prefix of all global state keys. */
    public static ByteArray pitrGlobalStatePrefix() {
        return new ByteArray(GLOBAL_STATE_PREFIX);
    }

    /** Global state of an operation. */
    public static ByteArray pitrGlobalStateKey(UUID operationId) {
        return new ByteArray(GLOBAL_STATE_PREFIX + operationId);
    }

    /** Prefix of the local states of an operation, one key per node. */
    public static ByteArray pitrLocalStatePrefix(UUID operationId) {
        return new ByteArray(LOCAL_STATE_PREFIX + operationId + '.');
    }

    /** Local state of an operation on a node. */
    public static ByteArray pitrLocalStateKey(UUID operationId, String nodeName) {
        return new ByteArray(LOCAL_STATE_PREFIX + operationId + '.' + nodeName);
    }

    /** Node name of a local state key: what follows the operation id. */
    public static String nodeNameFromPitrLocalStateKey(byte[] key) {
        String keyString = new String(key, StandardCharsets.UTF_8);

        // The operation id is a UUID of fixed length, so the node name may itself contain dots.
        int nodeNameStart = LOCAL_STATE_PREFIX.length() + UUID.randomUUID().toString().length() + 1;

        return keyString.substring(nodeNameStart);
    }

    /** Term of the coordinator that last moved an operation on. */
    public static ByteArray pitrCoordinatorTermKey(UUID operationId) {
        return new ByteArray(COORDINATOR_TERM_PREFIX + operationId);
    }

    /** Prefix of the table lock keys. */
    public static ByteArray pitrLockPrefix() {
        return new ByteArray(LOCK_PREFIX);
    }

    /** Lock key of a table under recovery. */
    public static ByteArray buildTableLockKey(TableName tableName) {
        return new ByteArray(LOCK_PREFIX + tableName);
    }
}
