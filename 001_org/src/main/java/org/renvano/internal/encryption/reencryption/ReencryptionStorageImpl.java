/*
 * Stores re-encryption status per group and key in the vault, together with a per-group mapping
 * entry that records the most recently registered key id. registerReencryption writes both entries
 * in one putAll call, and lastKeyReencryptionStatus follows the mapping to the matching status
 * entry. Every change goes through update, which reads, deserializes, mutates and writes back a
 * status while holding the write lock, so two changes made through this instance cannot overwrite
 * each other; reads take the read lock. A missing entry makes reads return null and makes updates
 * do nothing.
 */
package org.renvano.internal.encryption.reencryption;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.function.Consumer;

import org.apache.ignite.internal.lang.ByteArray;
import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.Loggers;
import org.apache.ignite.internal.vault.VaultEntry;
import org.apache.ignite.internal.vault.VaultManager;
import org.apache.ignite.internal.versioned.VersionedSerialization;
import org.jetbrains.annotations.Nullable;

/**
 * {@link ReencryptionStorage} that uses vault for storage.
 */
public class ReencryptionStorageImpl implements ReencryptionStorage {
    private static final IgniteLogger LOG = Loggers.forClass(ReencryptionStorageImpl.class);

    private static final String PREFIX = "reenc";

    /**
     * Status entry key: group 5 with key 2 gives "reenc_group_5_key_2", so each key of a group has
     * its own entry.
     */
    private static final String REENCRYPTION_KEY = PREFIX + "_group_%s_key_%s";

    /**
     * The group id is appended with no separator, so group 12 gives the mapping key
     * "reenc_mapping12".
     */
    private static final String MAPPING_PREFIX = PREFIX + "_mapping";

    private final VaultManager vaultManager;

    /**
     * Local to this instance: it orders only the calls made through this object, not other writers
     * of the same vault keys.
     */
    private final ReadWriteLock lock = new ReentrantReadWriteLock();

    /**
     * Constructor.
     *
     * @param vaultManager Vault manager.
     */
    public ReencryptionStorageImpl(VaultManager vaultManager) {
        this.vaultManager = vaultManager;
    }

    @Override
    public void registerReencryption(int groupId, int keyId, boolean backgroundEnabled) {
        // The write lock keeps registration from interleaving with a read-modify-write in update
        // on the same entries.
        lock.writeLock().lock();

        try {
            Map<ByteArray, byte[]> entries = new HashMap<>();

            ByteArray mappingKey = mapping(groupId);

            // The key id is stored as 4 little-endian bytes and replaces any earlier mapping
            // value, so the latest registration becomes the group's last key.
            byte[] mappingVal = toBytes(keyId);

            entries.put(mappingKey, mappingVal);

            ByteArray groupKey = groupKeyIdKey(groupId, keyId);

            // The initial state depends only on the flag: IN_PROGRESS when background work is
            // enabled, otherwise BACKGROUND_DISABLED.
            ReencryptionStatus.State state = backgroundEnabled
                    ? ReencryptionStatus.State.IN_PROGRESS : ReencryptionStatus.State.BACKGROUND_DISABLED;

            ReencryptionStatus status = new ReencryptionStatus(keyId, state);

            entries.put(groupKey, VersionedSerialization.toBytes(status, ReencryptionStatusSerializer.INSTANCE));

            // Both the mapping and the status go into a single putAll call rather than two
            // separate puts.
            vaultManager.putAll(entries);
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public @Nullable ReencryptionStatus lastKeyReencryptionStatus(int groupId) {
        lock.readLock().lock();

        try {
            ByteArray mappingKey = mapping(groupId);

            VaultEntry vaultEntry = vaultManager.get(mappingKey);

            // The group was never registered.
            if (vaultEntry == null) {
                return null;
            }

            // Decodes the 4 bytes written by toBytes back into the registered key id.
            int keyId = toInt(vaultEntry.value());

            ByteArray key = groupKeyIdKey(groupId, keyId);

            vaultEntry = vaultManager.get(key);

            // A mapping without a matching status entry is also reported as null.
            if (vaultEntry == null) {
                return null;
            }

            return VersionedSerialization.fromBytes(vaultEntry.value(), ReencryptionStatusSerializer.INSTANCE);
        } finally {
            lock.readLock().unlock();
        }
    }

    @Override
    public @Nullable ReencryptionStatus groupReencryptionStatus(int groupId, int keyId) {
        lock.readLock().lock();

        try {
            ByteArray key = groupKeyIdKey(groupId, keyId);

            VaultEntry vaultEntry = vaultManager.get(key);

            if (vaultEntry == null) {
                return null;
            }

            return VersionedSerialization.fromBytes(vaultEntry.value(), ReencryptionStatusSerializer.INSTANCE);
        } finally {
            lock.readLock().unlock();
        }
    }

    @Override
    public void updateProgress(int groupId, int keyId, Map<Integer, Integer> partUpdate) {
        // An empty update returns before taking the lock and writes nothing to the vault.
        if (partUpdate.isEmpty()) {
            return;
        }

        update(groupId, keyId, reencryptionStatus -> reencryptionStatus.updateProgress(partUpdate));
    }

    @Override
    public void setCount(int groupId, int keyId, int partitionId, int count) {
        update(groupId, keyId, reencryptionStatus -> reencryptionStatus.updateCount(partitionId, count));
    }

    @Override
    public void finishReencryption(int groupId, int keyId, FinishReason reason) {
        // Logged before the update, so it appears even when no status entry exists.
        LOG.info("Finish reencryption for " + groupId + " for key " + keyId + " with reason " + reason);

        // Reasons other than COMPLETED and DEK_REROTATE leave the state unchanged, but update
        // still writes the status back.
        update(groupId, keyId, reencryptionStatus -> {
            switch (reason) {
                case COMPLETED -> {
                    reencryptionStatus.updateState(ReencryptionStatus.State.COMPLETED);
                }

                case DEK_REROTATE -> {
                    reencryptionStatus.updateState(ReencryptionStatus.State.CANCELED_DUE_TO_NEW_REENCRYPTION);
                }

                default -> {
                    // No-op.
                }
            }
        });
    }

    private void update(int groupId, int keyId, Consumer<ReencryptionStatus> upgradeFunction) {
        lock.writeLock().lock();

        try {
            ByteArray key = groupKeyIdKey(groupId, keyId);

            VaultEntry vaultEntry = vaultManager.get(key);

            // Unknown group/key pairs are ignored silently and nothing is written.
            if (vaultEntry == null) {
                return;
            }

            ReencryptionStatus reencryptionStatus =
                    VersionedSerialization.fromBytes(vaultEntry.value(), ReencryptionStatusSerializer.INSTANCE);

            // The consumer must mutate the deserialized object in place, because only that same
            // object is serialized and stored afterwards.
            upgradeFunction.accept(reencryptionStatus);

            vaultManager.put(key, VersionedSerialization.toBytes(reencryptionStatus, ReencryptionStatusSerializer.INSTANCE));
        } finally {
            lock.writeLock().unlock();
        }
    }

    private static ByteArray groupKeyIdKey(int groupId, int keyId) {
        return ByteArray.fromString(String.format(REENCRYPTION_KEY, groupId, keyId));
    }

    private static ByteArray mapping(int groupId) {
        return ByteArray.fromString(MAPPING_PREFIX + groupId);
    }

    /**
     * Little-endian inverse of toBytes, and it needs at least 4 bytes. Example: {2, 1, 0, 0} gives
     * 2 | 1 << 8 = 258.
     */
    private static int toInt(byte[] bytes) {
        return bytes[0] & 0xFF
                | (bytes[1] & 0xFF) << 8
                | (bytes[2] & 0xFF) << 16
                | (bytes[3] & 0xFF) << 24;
    }

    /**
     * Lowest byte first, and the unsigned shifts keep sign bits out: 258 becomes {2, 1, 0, 0} and
     * -1 becomes four 0xFF bytes.
     */
    private static byte[] toBytes(int val) {
        byte[] res = new byte[4];

        res[0] = (byte) val;

        res[1] = (byte) (val >>> 8);

        res[2] = (byte) (val >>> 16);

        res[3] = (byte) (val >>> 24);

        return res;
    }
}
