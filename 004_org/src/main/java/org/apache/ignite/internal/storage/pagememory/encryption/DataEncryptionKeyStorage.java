/*
 * Keeps each table's data encryption keys in memory and persists them, encrypted by the encryption
 * manager, in the vault under one entry per table. On start it reloads the stored entries when
 * encryption is enabled, then listens for key encryption key updates and rewrites every table's
 * keys when one arrives. vaultMux serializes each change that touches both the map and the vault,
 * while each table's key list has its own read/write lock for lookups and in-place edits. The busy
 * lock, blocked on stop, keeps vault-writing work from running after shutdown.
 */
package org.apache.ignite.internal.storage.pagememory.encryption;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.stream.Collectors;

import org.apache.ignite.internal.configuration.storage.StorageException;
import org.apache.ignite.internal.event.EventListener;
import org.apache.ignite.internal.failure.FailureContext;
import org.apache.ignite.internal.failure.FailureProcessor;
import org.apache.ignite.internal.failure.FailureType;
import org.apache.ignite.internal.lang.ByteArray;
import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.Loggers;
import org.apache.ignite.internal.manager.ComponentContext;
import org.apache.ignite.internal.manager.IgniteComponent;
import org.apache.ignite.internal.util.CollectionUtils;
import org.apache.ignite.internal.util.CompletableFutures;
import org.apache.ignite.internal.util.Cursor;
import org.apache.ignite.internal.util.IgniteSpinBusyLock;
import org.apache.ignite.internal.util.IgniteUtils;
import org.apache.ignite.internal.util.StringUtils;
import org.apache.ignite.internal.vault.VaultEntry;
import org.apache.ignite.internal.vault.VaultManager;
import org.apache.ignite.internal.versioned.VersionedSerialization;
import org.renvano.internal.encryption.DataEncryptionKeyNotFoundException;
import org.renvano.internal.encryption.EncryptionManager;
import org.renvano.internal.encryption.event.EncryptionEvent;
import org.renvano.internal.encryption.event.EncryptionEventParameters;
import org.renvano.internal.encryption.provider.DataEncryptionKey;
import org.jetbrains.annotations.Nullable;

public class DataEncryptionKeyStorage implements IgniteComponent, EventListener<EncryptionEventParameters> {
    /** Logger. */
    private static final IgniteLogger LOG = Loggers.forClass(DataEncryptionKeyStorage.class);

    /** Prefix for key pairs in vault. */
    public static final String ENCRYPTION_KEYS_PREFIX = "table-encryption-keys-";

    /**
     * Lower bound of the vault range scanned on recovery; together with ENCRYPTION_KEYS_RANGE_END,
     * built from the prefix by StringUtils.incrementLastChar, it selects the entries written by
     * toVaultKey.
     */
    private static final ByteArray ENCRYPTION_KEYS_RANGE_START = ByteArray.fromString(ENCRYPTION_KEYS_PREFIX);

    private static final ByteArray ENCRYPTION_KEYS_RANGE_END =
            ByteArray.fromString(StringUtils.incrementLastChar(ENCRYPTION_KEYS_PREFIX));

    /** Map tableId -> keys of the table. */
    private final Map<Integer, TableDataEncryptionKeys> keysByTable = new ConcurrentHashMap<>();

    /**
     * Held while the map and the vault are changed together, so a put, removal or re-encryption of
     * table entries is not interleaved with another.
     */
    private final Object vaultMux = new Object();

    /**
     * Guards the vault-writing operations; stopAsync blocks it so that work wrapped in inBusyLock
     * is refused afterwards.
     */
    private final IgniteSpinBusyLock busyLock = new IgniteSpinBusyLock();

    private final VaultManager vaultManager;

    private final EncryptionManager encryptionManager;

    private final FailureProcessor failureProcessor;

    DataEncryptionKeyStorage(
            VaultManager vaultManager,
            EncryptionManager encryptionManager,
            FailureProcessor failureProcessor
    ) {
        this.vaultManager = vaultManager;
        this.encryptionManager = encryptionManager;
        this.failureProcessor = failureProcessor;
    }

    @Override
    public CompletableFuture<Void> startAsync(ComponentContext componentContext) {
        // Stored keys are read only when encryption is enabled; otherwise the map stays empty
        // until setTableKeys is called.
        if (encryptionManager.encryptionEnabled()) {
            // Load existed keyPairs.
            loadDataEncryptionKeysOnRecovery();
        }

        encryptionManager.listen(EncryptionEvent.KEY_ENCRYPTION_KEY_UPDATED, this);

        return CompletableFutures.nullCompletedFuture();
    }

    @Override
    public CompletableFuture<Void> stopAsync(ComponentContext componentContext) {
        // Stops further master key notifications first, then blocks the busy lock so setTableKeys,
        // remove and doChangeMasterKey can no longer run their bodies.
        encryptionManager.removeListener(EncryptionEvent.KEY_ENCRYPTION_KEY_UPDATED, this);
        busyLock.block();
        return CompletableFutures.nullCompletedFuture();
    }

    @Override
    public CompletableFuture<Boolean> notify(EncryptionEventParameters parameters) {
        // Only key encryption key updates trigger re-encryption; the returned future completes
        // with false in every case.
        if (parameters.type() == EncryptionEvent.KEY_ENCRYPTION_KEY_UPDATED) {
            doChangeMasterKey();
        }
        return CompletableFutures.falseCompletedFuture();
    }

    /**
     * Returns active encryption key for the table with the given ID.
     *
     * @param tableId Table ID.
     * @return Active key of the given table.
     * @throws DataEncryptionKeyNotFoundException If the table has no keys.
     */
    public DataEncryptionKey getActiveKey(int tableId) {
        // An unknown table throws DataEncryptionKeyNotFoundException carrying key ID 0; a known
        // table with an empty list fails the assertion in TableDataEncryptionKeys.getActiveKey
        // instead.
        TableDataEncryptionKeys tblKeys = keysByTable.get(tableId);
        if (tblKeys == null) {
            throw new DataEncryptionKeyNotFoundException(0);
        }
        return tblKeys.getActiveKey();
    }

    /**
     * Returns key instance for the table with the given ID and the key with the given keyID.
     *
     * @param tableId Table ID.
     * @param keyId keyID.
     * @return DataEncryptionKey.
     */
    public DataEncryptionKey getKey(int tableId, int keyId) {
        // Both a missing table and a missing key in a known table end in
        // DataEncryptionKeyNotFoundException with the requested key ID.
        TableDataEncryptionKeys tblKeys = keysByTable.get(tableId);

        if (tblKeys == null) {
            throw new DataEncryptionKeyNotFoundException(keyId);
        }

        return tblKeys.getKey(keyId);
    }

    /**
     * Returns {@code true} if the given table has at least one active {@link DataEncryptionKey}.
     *
     * @param tableId Table id.
     */
    public boolean hasActiveKey(int tableId) {
        TableDataEncryptionKeys tblKeys = keysByTable.get(tableId);

        // A map entry alone is not enough: the table counts as having an active key only when its
        // list is non-empty, which pagePayloadSize relies on when deciding to reserve encryption
        // space.
        return tblKeys != null && !CollectionUtils.nullOrEmpty(tblKeys.keys);
    }

    public List<DataEncryptionKey> addKey(int tableId, DataEncryptionKey newKey) {
        // Appends newKey at the end, so the active key (the first element) does not change; the
        // change stays in memory and is not written to the vault here. Returns a read-only view of
        // the table's list.
        TableDataEncryptionKeys tblKeys = keysByTable.get(tableId);

        if (tblKeys == null) {
            throw new DataEncryptionKeyNotFoundException(0);
        }

        return tblKeys.addKey(newKey);
    }

    /**
     * Adds table key to {@link #keysByTable}
     * and writes it to {@link #vaultManager}.
     *
     * @param tableId Table ID.
     * @param keys Table key.
     */
    void setTableKeys(int tableId, List<DataEncryptionKey> keys) {
        // putIfAbsent makes a repeated call for the same table a no-op: the first list wins and
        // the vault is written only when a new entry was inserted. Holding vaultMux keeps the map
        // insert and vault write together with respect to remove and re-encryption.
        IgniteUtils.inBusyLock(busyLock, () -> {
            synchronized (vaultMux) {
                if (keysByTable.putIfAbsent(tableId, new TableDataEncryptionKeys(keys)) == null) {
                    writeTableKeysToVault(tableId, keys);
                }
            }
        });
    }

    /**
     * Changes table active key.
     *
     * @param tableId Table ID.
     * @param keyId Key ID.
     * @return Current active key.
     */
    public DataEncryptionKey changeActiveKey(int tableId, int keyId) {
        // The table must already be registered; otherwise the assertion fails, or with assertions
        // disabled a NullPointerException follows.
        TableDataEncryptionKeys tblKeys = keysByTable.get(tableId);

        assert tblKeys != null;

        return tblKeys.changeActiveKey(keyId);
    }

    public List<DataEncryptionKey> getKeysByTable(int tableId) {
        TableDataEncryptionKeys tblKeys = keysByTable.get(tableId);

        // Returns the table's own backing list rather than a copy, so callers see later edits made
        // by addKey and changeActiveKey.
        return (tblKeys != null) ? tblKeys.keys : Collections.emptyList();
    }

    /**
     * Removes the given table key from {@link #keysByTable}
     * and removes all its pairs in {@link #vaultManager}.
     *
     * @param tableId Table ID.
     */
    void remove(int tableId) {
        IgniteUtils.inBusyLock(busyLock, () -> {
            synchronized (vaultMux) {
                // Both the in-memory entry and the vault entry are dropped; an unknown table still
                // issues the vault removal.
                keysByTable.remove(tableId);
                vaultManager.remove(toVaultKey(tableId));
                LOG.debug("Key(s) removed. [tableId=" + tableId + "]");
            }
        });
    }

    /**
     * Reads all keys from {@link #vaultManager} and adds them into {@link #keysByTable}.
     */
    private void loadDataEncryptionKeysOnRecovery() {
        // setTableKeys re-acquires this same monitor from inside the loop, which Java allows
        // because monitors are reentrant.
        synchronized (vaultMux) {
            try (Cursor<VaultEntry> cursor = vaultManager.range(ENCRYPTION_KEYS_RANGE_START, ENCRYPTION_KEYS_RANGE_END)) {
                for (VaultEntry entry : cursor) {
                    ByteArray key = entry.key();

                    // The vault key is the prefix followed by the decimal table ID, so stripping
                    // the prefix leaves a parsable number.
                    int tableId = Integer.parseInt(removePrefix(key));

                    // Each stored value is a versioned list of encrypted key blobs, and each blob
                    // is decrypted with the current key encryption key before use.
                    List<byte[]> encryptedKeysAsBytes = VersionedSerialization.fromBytes(entry.value(),
                            EncryptedDataEncryptionKeysSerializer.INSTANCE);

                    List<DataEncryptionKey> keys = encryptedKeysAsBytes.stream()
                            .map(encryptionManager::decryptDataKey)
                            .collect(Collectors.toList());

                    // When the table is not yet in the map, putIfAbsent succeeds and the keys are
                    // written back to the vault, encrypted again, as part of recovery.
                    setTableKeys(tableId, keys);
                }
            } catch (Exception e) {
                // Any failure, such as a malformed table ID or a blob that cannot be decrypted,
                // makes startAsync throw a StorageException.
                throw new StorageException("Failed to restore data encryption keys for tables", e);
            }
        }
    }

    /** Encrypts the given keys and writes them to the vault. */
    private void writeTableKeysToVault(int tableId, List<DataEncryptionKey> keys) {
        // Keys are encrypted in list order, so the active key stays first in the stored value and
        // is first again after reload.
        List<byte[]> encryptedKeys = keys.stream().map(encryptionManager::encryptDataKey).collect(Collectors.toList());

        byte[] bytes = VersionedSerialization.toBytes(encryptedKeys, EncryptedDataEncryptionKeysSerializer.INSTANCE);

        vaultManager.put(toVaultKey(tableId), bytes);
    }

    private static ByteArray toVaultKey(int tableId) {
        // For example, table 42 maps to the vault key "table-encryption-keys-42".
        return ByteArray.fromString(ENCRYPTION_KEYS_PREFIX + tableId);
    }

    /** Takes bytes that represent prefixed byte array and removes prefix bytes. */
    private static String removePrefix(ByteArray key) {
        // For a key built by toVaultKey(42), dropping the 22-character prefix leaves "42".
        return key.toString().substring(ENCRYPTION_KEYS_PREFIX.length());
    }

    /**
     * Re-encrypts cached data encryption keys with actual key encryption key (KEK).
     * <b>{@link #vaultMux} is required for atomicity.</b>
     */
    private void doChangeMasterKey() {
        LOG.info("Start master key change");

        try {
            IgniteUtils.inBusyLock(busyLock, () -> {
                synchronized (vaultMux) {
                    // Entries are only added or removed under vaultMux, which is held here, so
                    // every ID seen maps to a non-null entry.
                    for (Integer tableId : keysByTable.keySet()) {
                        TableDataEncryptionKeys tblKeys = keysByTable.get(tableId);
                        List<DataEncryptionKey> keys;
                        tblKeys.rwLock.readLock().lock();
                        try {
                            // The list is copied under the read lock so addKey or changeActiveKey
                            // cannot change it while it is being encrypted and serialized.
                            keys = new ArrayList<>(tblKeys.keys);
                        } finally {
                            tblKeys.rwLock.readLock().unlock();
                        }
                        // Tables whose list is empty are skipped, leaving their vault entries as
                        // they were.
                        if (!keys.isEmpty()) {
                            writeTableKeysToVault(tableId, keys);
                        }
                    }
                }
            });

            LOG.info("Master key successfully changed");
        } catch (Exception e) {
            // A failure is not rethrown to the event source but passed to the failure processor as
            // a critical error.
            LOG.error("Unable to change master key locally.", e);

            failureProcessor.process(new FailureContext(FailureType.CRITICAL_ERROR, e));
        }
    }

    /**
     * Holds one table's keys in order, with the active key first and other keys behind it so pages
     * written under them can still be decrypted by ID.
     */
    private static class TableDataEncryptionKeys {
        /** Ordered list of keys. The first element is the actual key. */
        private final List<DataEncryptionKey> keys;

        /**
         * Fair read/write lock: lookups share the read lock, while addKey and changeActiveKey take
         * the write lock because they edit the list in place.
         */
        private final ReadWriteLock rwLock = new ReentrantReadWriteLock(true);

        private TableDataEncryptionKeys(List<DataEncryptionKey> keys) {
            // Copies the input so later changes to the caller's list do not affect the stored
            // keys.
            this.keys = new ArrayList<>(keys);
        }

        private DataEncryptionKey getActiveKey() {
            rwLock.readLock().lock();

            try {
                // The first element is the active key; an empty list fails the assertion.
                @Nullable DataEncryptionKey activeKey = CollectionUtils.first(keys);

                assert activeKey != null : "key couldn't be null";

                return activeKey;
            } finally {
                rwLock.readLock().unlock();
            }
        }

        private DataEncryptionKey getKey(int keyId) {
            rwLock.readLock().lock();

            try {
                // Linear scan by ID; if IDs repeat, the earliest match wins.
                for (DataEncryptionKey tblKey : keys) {
                    if (tblKey.id() == keyId) {
                        return tblKey;
                    }
                }

                throw new DataEncryptionKeyNotFoundException(keyId);
            } finally {
                rwLock.readLock().unlock();
            }
        }

        private List<DataEncryptionKey> addKey(DataEncryptionKey newEncKey) {
            rwLock.writeLock().lock();

            try {
                keys.add(newEncKey);

                // The returned list is a read-only view over the live list, not a snapshot.
                return Collections.unmodifiableList(keys);
            } finally {
                rwLock.writeLock().unlock();
            }
        }

        private DataEncryptionKey changeActiveKey(int keyId) {
            rwLock.writeLock().lock();

            try {
                @Nullable DataEncryptionKey prevKey = CollectionUtils.first(keys);

                assert prevKey != null : "key couldn't be null";
                // Switching to the key that is already active is rejected by assertion.
                assert prevKey.id() != keyId : "key couldn't be the same";

                DataEncryptionKey newKey = null;

                // Search from the end of the list for the key with the given id.
                ListIterator<DataEncryptionKey> itr = keys.listIterator(keys.size());

                while (itr.hasPrevious()) {
                    DataEncryptionKey key = itr.previous();

                    if (key.id() == keyId) {
                        newKey = key;

                        break;
                    }
                }

                assert newKey != null : "exp=" + keyId + ", act=" + keys;

                // The found key is put at the front and every other entry with that ID is removed
                // from the rest. Example: [A1, B2, C3] with keyId 3 becomes [C3, A1, B2, C3], then
                // [C3, A1, B2], and A1 is returned as the previous active key.
                keys.add(0, newKey);
                keys.subList(1, keys.size()).removeIf(k -> k.id() == keyId);

                return prevKey;
            } finally {
                rwLock.writeLock().unlock();
            }
        }
    }
}
