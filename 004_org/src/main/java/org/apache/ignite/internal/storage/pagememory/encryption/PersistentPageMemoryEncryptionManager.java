/*
 * Encrypts and decrypts persistent page contents per table, using keys held by a
 * DataEncryptionKeyStorage that it creates and whose start and stop it forwards. A table gets its
 * first key from setInitialTableKey and loses all keys on destruction. Each encrypted page begins
 * with a header holding the ID of the key used, padded to a cipher block, followed by the
 * ciphertext; decrypt reads that ID back to choose the key. pagePayloadSize shrinks usable page
 * space to leave room for this header and the cipher's overhead.
 */
package org.apache.ignite.internal.storage.pagememory.encryption;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CompletableFuture;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import org.apache.ignite.internal.failure.FailureProcessor;
import org.apache.ignite.internal.manager.ComponentContext;
import org.apache.ignite.internal.manager.IgniteComponent;
import org.apache.ignite.internal.pagememory.persistence.PagePayloadSizeAware;
import org.apache.ignite.internal.vault.VaultManager;
import org.apache.ignite.lang.ErrorGroups;
import org.apache.ignite.lang.IgniteException;
import org.renvano.internal.encryption.EncryptionManager;
import org.renvano.internal.encryption.provider.DataEncryptionKey;
import org.renvano.internal.encryption.utils.EncryptionUtils;
import org.jetbrains.annotations.TestOnly;

public class PersistentPageMemoryEncryptionManager implements PagePayloadSizeAware, IgniteComponent {
    /**
     * Every table's first key gets ID 0.
     */
    private static final int INITIAL_KEY_ID = 0;

    /**
     * Key size in bits, passed to KeyGenerator.init.
     */
    private static final int DEFAULT_DATA_KEY_SIZE = 256;

    private static final String DEFAULT_DATA_ENCRYPTION_CIPHER = "AES/CBC/NoPadding";

    /** Just a random instance. */
    private static final Random RANDOM_INSTANCE = new SecureRandom();

    /**
     * Cipher objects carry state and are not meant to be shared between threads, so each thread
     * gets its own instance.
     */
    private final ThreadLocal<Cipher> cipher = ThreadLocal.withInitial(() -> {
                try {
                    return Cipher.getInstance(DEFAULT_DATA_ENCRYPTION_CIPHER);
                } catch (GeneralSecurityException e) {
                    throw new IgniteException(ErrorGroups.Common.INTERNAL_ERR, e);
                }
            }
    );

    /**
     * Relies on the cipher field being set first, since field initializers run in declaration
     * order; for "AES/CBC/NoPadding" this yields "AES".
     */
    private final String dataKeyAlgorithm = getAlgorithm(cipher.get());

    private final EncryptionManager encryptionManager;

    private final DataEncryptionKeyStorage dataEncryptionKeyStorage;

    public PersistentPageMemoryEncryptionManager(
            VaultManager vaultManager,
            EncryptionManager encryptionManager,
            FailureProcessor failureProcessor
    ) {
        this.encryptionManager = encryptionManager;
        this.dataEncryptionKeyStorage = new DataEncryptionKeyStorage(vaultManager, encryptionManager, failureProcessor);
    }

    @Override
    public CompletableFuture<Void> startAsync(ComponentContext componentContext) {
        return dataEncryptionKeyStorage.startAsync(componentContext);
    }

    @Override
    public CompletableFuture<Void> stopAsync(ComponentContext componentContext) {
        return dataEncryptionKeyStorage.stopAsync(componentContext);
    }

    public void setInitialTableKey(int tableId) {
        // If the table already has keys, setTableKeys ignores this freshly generated key and
        // writes nothing.
        List<DataEncryptionKey> keys = Collections.singletonList(create(INITIAL_KEY_ID));

        dataEncryptionKeyStorage.setTableKeys(tableId, keys);
    }

    public void onTableDestroyed(int tableId) {
        dataEncryptionKeyStorage.remove(tableId);
    }

    /**
     * Returns page payload size, excluding the encryption header and overhead if the table is encrypted.
     *
     * @param fullPageSize Page size.
     * @return Payload size in bytes.
     */
    @Override
    public int pagePayloadSize(int tableId, int fullPageSize) {
        // Space is reserved only when encryption is on and the table has keys. With a header of H
        // bytes and an overhead of O bytes from EncryptionUtils.encryptedSize, a 16384-byte page
        // leaves 16384 - H - O bytes of payload.
        if (encryptionManager.encryptionEnabled() && dataEncryptionKeyStorage.hasActiveKey(tableId)) {
            // Space left after the page header.
            int encryptedDataSize = fullPageSize - pageHeaderSize();

            int encryptionOverhead = EncryptionUtils.encryptedSize(cipher.get(), encryptedDataSize) - encryptedDataSize;

            // Space after the page header minus encryption overhead.
            return encryptedDataSize - encryptionOverhead;
        }

        return fullPageSize;
    }

    public void encrypt(ByteBuffer srcBuf, ByteBuffer res, int tableId) {
        // Pages are always encrypted with the current active key; a table without keys throws
        // here.
        DataEncryptionKey tblKey = dataEncryptionKeyStorage.getActiveKey(tableId);

        // The key ID is written at res's current position and the ciphertext then starts at the
        // absolute header offset, so the ID lands inside the header only when res starts at
        // position zero.
        res.putInt(tblKey.id());
        res.position(pageHeaderSize());

        EncryptionUtils.encrypt(cipher.get(), RANDOM_INSTANCE, srcBuf, res, tblKey.key());
    }

    public void decrypt(ByteBuffer encrypted, ByteBuffer destBuf, int tableId) {
        Cipher localCipher = cipher.get();

        int keyId = encrypted.getInt();

        // Lookup uses the ID stored in the page, not the active key, so pages written before an
        // active key change still decrypt while their key is kept.
        DataEncryptionKey tblKey = dataEncryptionKeyStorage.getKey(tableId, keyId);

        encrypted.position(pageHeaderSize());

        assert tblKey != null;

        EncryptionUtils.decrypt(localCipher, encrypted, destBuf, tblKey.key());
    }

    /** Returns storage instance. Test purpose only. */
    @TestOnly
    public DataEncryptionKeyStorage dataEncryptionKeyStorage() {
        return dataEncryptionKeyStorage;
    }

    /**
     * Returns encryption key id (4 bytes) encryption header size with a zeroes padding if it's needed.
     *
     * @return Header size in bytes.
     */
    private int pageHeaderSize() {
        // Rounds the 4-byte key ID up to the cipher's block size.
        return EncryptionUtils.roundToBlockSize(cipher.get(), Integer.BYTES);
    }

    private static String getAlgorithm(Cipher cipher) {
        String fullAlgo = cipher.getAlgorithm();

        // Keeps the part before the first slash of a transformation; a name without a slash makes
        // indexOf return -1 and substring throw.
        return fullAlgo.substring(0, fullAlgo.indexOf('/'));
    }

    private DataEncryptionKey create(int id) {
        try {
            // Generates a fresh random key of DEFAULT_DATA_KEY_SIZE bits for the cipher's
            // algorithm; security failures are rethrown as an internal IgniteException.
            KeyGenerator gen = KeyGenerator.getInstance(dataKeyAlgorithm);

            gen.init(DEFAULT_DATA_KEY_SIZE);

            SecretKey key = gen.generateKey();

            return new DataEncryptionKey(id, key);
        } catch (GeneralSecurityException e) {
            throw new IgniteException(ErrorGroups.Common.INTERNAL_ERR, e);
        }
    }
}
