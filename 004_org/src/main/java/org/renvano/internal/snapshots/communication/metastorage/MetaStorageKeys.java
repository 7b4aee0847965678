package org.renvano.internal.snapshots.communication.metastorage;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.apache.ignite.internal.lang.ByteArray;
import org.apache.ignite.internal.util.ByteUtils;

/** Defines the keys used in the Meta Storage Manager for snapshot operations. */
public class MetaStorageKeys {
    /** Byte order used in {@link ByteUtils} methods. */
    private static final ByteOrder BYTE_UTILS_BYTE_ORDER = ByteOrder.BIG_ENDIAN;

    /**
     * Prefixes ending in "." are followed by 16 raw UUID bytes in keys, not UUID text.
     */
    private static final byte[] SNAPSHOT_COORDINATOR_TERM_PREFIX =
            "renvano.snapshot.coordinator.".getBytes(StandardCharsets.UTF_8);

    private static final ByteArray CREATE_SNAPSHOT_GLOBAL_PREFIX =
            new ByteArray("renvano.snapshot.create.global.");

    private static final byte[] CREATE_SNAPSHOT_LOCAL_PREFIX =
            "renvano.snapshot.create.local.".getBytes(StandardCharsets.UTF_8);

    private static final ByteArray RESTORE_SNAPSHOT_GLOBAL_PREFIX =
            new ByteArray("renvano.snapshot.restore.global.");

    private static final byte[] RESTORE_SNAPSHOT_LOCAL_PREFIX =
            "renvano.snapshot.restore.local.".getBytes(StandardCharsets.UTF_8);

    private static final ByteArray RESTORE_SNAPSHOT_LOCK_KEY =
            new ByteArray("renvano.snapshot.restore.lock");

    private static final ByteArray DELETE_SNAPSHOT_GLOBAL_PREFIX =
            new ByteArray("renvano.snapshot.delete.global.");

    private static final byte[] DELETE_SNAPSHOT_LOCAL_PREFIX =
            "renvano.snapshot.delete.local.".getBytes(StandardCharsets.UTF_8);

    /**
     * Shares its text with the restore lock key plus a trailing dot, so delete lock keys begin
     * with the bytes of the restore lock key.
     */
    private static final byte[] DELETE_SNAPSHOT_LOCK_PREFIX =
            "renvano.snapshot.restore.lock.".getBytes(StandardCharsets.UTF_8);

    /** UUID bytes. */
    private static final int OPERATION_ID_LENGTH_IN_BYTES = 2 * Long.BYTES;

    /** Gets the global snapshot prefix key used to create snapshot. */
    public static ByteArray createSnapshotGlobalStatePrefix() {
        return CREATE_SNAPSHOT_GLOBAL_PREFIX;
    }

    /** Gets the global snapshot prefix key used to restore snapshot. */
    public static ByteArray restoreSnapshotGlobalStatePrefix() {
        return RESTORE_SNAPSHOT_GLOBAL_PREFIX;
    }

    /** Gets the global snapshot prefix key used to delete snapshot. */
    public static ByteArray deleteSnapshotGlobalStatePrefix() {
        return DELETE_SNAPSHOT_GLOBAL_PREFIX;
    }

    /**
     * Builds and returns a global state key for the given snapshot ID when creating snapshot.
     *
     * @param snapshotId Snapshot ID.
     * @return Global state key for the snapshot.
     */
    public static ByteArray createSnapshotGlobalStateKey(UUID snapshotId) {
        return buildKey(CREATE_SNAPSHOT_GLOBAL_PREFIX.bytes(), snapshotId);
    }

    /**
     * Builds and returns a global state key for the given operation ID when restoring snapshot.
     *
     * @param operationId Operation ID corresponding to the snapshot restore.
     * @return Global state key for the snapshot.
     */
    public static ByteArray restoreSnapshotGlobalStateKey(UUID operationId) {
        return buildKey(RESTORE_SNAPSHOT_GLOBAL_PREFIX.bytes(), operationId);
    }

    /**
     * Builds and returns a global state key for the given operation ID when deleting snapshot.
     *
     * @param operationId ID of the operation corresponding to snapshot delete.
     * @return Global state key for the snapshot.
     */
    public static ByteArray deleteSnapshotGlobalStateKey(UUID operationId) {
        return buildKey(DELETE_SNAPSHOT_GLOBAL_PREFIX.bytes(), operationId);
    }

    /**
     * Builds a global key for the snapshot coordinator term.
     *
     * @param operationId Operation ID.
     * @return Byte key for the coordinator term.
     */
    public static ByteArray coordinatorTermKey(UUID operationId) {
        return buildKey(SNAPSHOT_COORDINATOR_TERM_PREFIX, operationId);
    }

    /**
     * Builds a local state key for the given snapshot ID when creating snapshot.
     *
     * @param snapshotId Snapshot ID.
     * @return Local state key for the snapshot.
     */
    public static ByteArray createSnapshotLocalStatePrefix(UUID snapshotId) {
        return buildKey(CREATE_SNAPSHOT_LOCAL_PREFIX, snapshotId);
    }

    /**
     * Builds a local state key for the given operation ID when restoring snapshot.
     *
     * @param operationId Operation ID corresponding to the snapshot restore.
     * @return Local state key for the snapshot.
     */
    public static ByteArray restoreSnapshotLocalStatePrefix(UUID operationId) {
        return buildKey(RESTORE_SNAPSHOT_LOCAL_PREFIX, operationId);
    }

    /**
     * Builds a local state key for the given operation ID when deleting snapshot.
     *
     * @param operationId ID of the operation corresponding to snapshot delete.
     * @return Local state key for the snapshot.
     */
    public static ByteArray deleteSnapshotLocalStatePrefix(UUID operationId) {
        return buildKey(DELETE_SNAPSHOT_LOCAL_PREFIX, operationId);
    }

    /**
     * Builds a local state key for the given snapshot ID.
     *
     * @param snapshotId Snapshot ID.
     * @param nodeName Node name.
     * @return Local state key for the snapshot.
     */
    public static ByteArray createSnapshotLocalStateKey(UUID snapshotId, String nodeName) {
        return buildKey(CREATE_SNAPSHOT_LOCAL_PREFIX, snapshotId, nodeName);
    }

    /**
     * Builds a local state key for the given operation ID.
     *
     * @param operationId Operation ID corresponding to the snapshot restore.
     * @param nodeName Node name.
     * @return Local state key for the snapshot.
     */
    public static ByteArray restoreSnapshotLocalStateKey(UUID operationId, String nodeName) {
        return buildKey(RESTORE_SNAPSHOT_LOCAL_PREFIX, operationId, nodeName);
    }

    /**
     * Builds a local state key for the given operation ID.
     *
     * @param operationId Operation ID corresponding to snapshot delete.
     * @param nodeName Node name.
     * @return Local state key for the snapshot.
     */
    public static ByteArray deleteSnapshotLocalStateKey(UUID operationId, String nodeName) {
        return buildKey(DELETE_SNAPSHOT_LOCAL_PREFIX, operationId, nodeName);
    }

    /**
     * Builds a key by concatenating the given prefix and UUID bytes.
     *
     * @param prefix Prefix byte array.
     * @param id UUID to append.
     * @return Constructed byte array key.
     */
    private static ByteArray buildKey(byte[] prefix, UUID id) {
        // Prefix followed by 16 UUID bytes; for a 31-byte prefix the key is 47 bytes, and all keys
        // for one operation share it as a prefix.
        byte[] key = ByteBuffer.allocate(prefix.length + OPERATION_ID_LENGTH_IN_BYTES)
                .order(BYTE_UTILS_BYTE_ORDER)
                .put(prefix)
                .put(ByteUtils.uuidToBytes(id))
                .array();

        return new ByteArray(key);
    }

    /**
     * Builds a key by concatenating the given prefix, UUID bytes, and the node name separated by a dot.
     *
     * @param prefix Prefix byte array.
     * @param id UUID to add.
     * @param nodeName Node name.
     * @return Constructed byte array key.
     */
    private static ByteArray buildKey(byte[] prefix, UUID id, String nodeName) {
        // Node name is UTF-8 encoded, so its byte length may exceed its character count.
        byte[] nodeNameBytes = nodeName.getBytes(StandardCharsets.UTF_8);

        // For example a 31-byte prefix, 16 UUID bytes, 1 dot and a 5-byte name give 53 bytes.
        int keyLength = prefix.length
                + OPERATION_ID_LENGTH_IN_BYTES
                + Byte.BYTES // 1 byte for '.'
                + nodeNameBytes.length;

        byte[] key = ByteBuffer.allocate(keyLength)
                .order(BYTE_UTILS_BYTE_ORDER)
                .put(prefix)
                .put(ByteUtils.uuidToBytes(id))
                .put((byte) '.')
                .put(nodeNameBytes)
                .array();

        return new ByteArray(key);
    }

    /** Extracts node names from a the local create state key. */
    public static String nodeNameFromCreateLocalStateKey(byte[] localStateKey) {
        return nodeNameFromKey(CREATE_SNAPSHOT_LOCAL_PREFIX, localStateKey);
    }

    /** Extracts node names from a the local restore state key. */
    public static String nodeNameFromRestoreLocalStateKey(byte[] localStateKey) {
        return nodeNameFromKey(RESTORE_SNAPSHOT_LOCAL_PREFIX, localStateKey);
    }


    /** Extracts node names from a Delete Snapshot local state key. */
    public static String nodeNameFromDeleteLocalStateKey(byte[] localStateKey) {
        return nodeNameFromKey(DELETE_SNAPSHOT_LOCAL_PREFIX, localStateKey);
    }

    /**
     * Skips prefix, UUID and separator dot, and decodes the rest; the key must have been built by
     * the three-argument buildKey with the same prefix.
     */
    private static String nodeNameFromKey(byte[] prefix, byte[] key) {
        // With a 31-byte prefix the name starts at offset 31 + 1 + 16 = 48.
        int nodeNameOffset = prefix.length +  Byte.BYTES + OPERATION_ID_LENGTH_IN_BYTES;

        return new String(key, nodeNameOffset, key.length - nodeNameOffset, StandardCharsets.UTF_8);
    }

    /** Gets the key for the lock used to prevent parallel snapshot restore operations. */
    public static ByteArray restoreSnapshotLockKey() {
        return RESTORE_SNAPSHOT_LOCK_KEY;
    }

    /**
     * Returns the lock key used to synchronize snapshot deletion for the given target snapshot.
     *
     * @param snapshotId Target snapshot ID.
     * @return Byte array key.
     */
    public static ByteArray deleteSnapshotLockKey(UUID snapshotId) {
        return buildKey(DELETE_SNAPSHOT_LOCK_PREFIX, snapshotId);
    }
}
