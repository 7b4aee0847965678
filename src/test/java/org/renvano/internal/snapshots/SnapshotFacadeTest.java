/*
 * Checks with JUnit that every snapshot REST call is refused by the licence check before it
 * reaches the facade that does the work. It then exercises what the snapshot operations rest on:
 * the metastorage keys of each operation type, and a partition file written by RowSnapshotWriter
 * and read by PartitionSnapshotFileReader. It also covers a tuple file reader at its end, an
 * encrypted file path and the encryption buffer pools. Each test builds its own objects, and two
 * private helpers serve them: readPartitionFile collects a file's entries into a list, and
 * localStateKey picks the MetaStorageKeys builder for an operation type.
 */
package org.renvano.internal.snapshots;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import org.apache.ignite.configuration.ConfigurationValue;
import org.apache.ignite.internal.rest.api.snapshot.CreateCommand;
import org.apache.ignite.internal.rest.api.snapshot.DeleteCommand;
import org.apache.ignite.internal.rest.api.snapshot.RestoreCommand;
import org.apache.ignite.internal.rest.api.snapshot.SnapshotType;
import org.apache.ignite.internal.schema.BinaryRowImpl;
import org.apache.ignite.internal.schema.BinaryRowUpgrader;
import org.apache.ignite.internal.storage.BinaryRowAndRowId;
import org.apache.ignite.internal.storage.RowId;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;
import org.renvano.internal.license.LicenseFeatureCheckerImpl;
import org.renvano.internal.license.MissingRequiredFeaturesException;
import org.renvano.internal.rest.snapshot.SnapshotController;
import org.renvano.internal.snapshots.communication.metastorage.MetaStorageKeys;
import org.renvano.internal.snapshots.buffer.EncryptionByteBufferPool;
import org.renvano.internal.snapshots.buffer.SnapshotBufferManager;
import org.renvano.internal.snapshots.buffer.SnapshotEncryptor;
import org.renvano.internal.snapshots.communication.metastorage.OperationType;
import org.renvano.internal.snapshots.configuration.NodeSnapshotConfiguration;
import org.renvano.internal.snapshots.filesystem.EncyptedSnapshotPath;
import org.renvano.internal.snapshots.filesystem.SnapshotFilePath;

/** Snapshots are refused by the licence before any snapshot work; the metastorage key layout and partition files the operations rest on. */
class SnapshotFacadeTest {
    /** Every REST operation reaches the licensed facade, which refuses before the facade that does the work. */
    @Test
    void everyOperationIsRefusedByTheLicence() {
        // The working facade is a dynamic proxy whose every method fails the test with the
        // method's name, so a call that gets past the licence shows up as a failure rather than as
        // a refusal.
        SnapshotFacade work = (SnapshotFacade) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{SnapshotFacade.class}, (proxy, method, args) -> fail("reached past the licence: " + method));
        // The checker comes from its no-argument constructor, and the test relies on it reporting
        // the SNAPSHOTS feature as missing.
        SnapshotController controller = new SnapshotController(new LicensedSnapshotFacade(work, new LicenseFeatureCheckerImpl()));

        UUID id = UUID.randomUUID();
        // Six controller calls, one per REST route: create, restore, delete, the operation list, a
        // single operation and the snapshot list.
        for (Executable call : List.<Executable>of(
                () -> controller.create(new CreateCommand(SnapshotType.FULL, Set.of("PUBLIC.T"), null, null, null, null)),
                () -> controller.restore(new RestoreCommand(id, null, null, null, null, false)),
                () -> controller.delete(new DeleteCommand(id)),
                controller::getOperations,
                () -> controller.getOperation(id, true),
                () -> controller.getList(true, true, true, null))) {
            // Each call must throw the licence exception itself; an AssertionFailedError thrown by
            // the proxy is a different type and fails assertThrows.
            MissingRequiredFeaturesException e = assertThrows(MissingRequiredFeaturesException.class, call);
            // The message must name the missing feature, and it is also the assertion's failure
            // text.
            assertTrue(e.getMessage().contains("SNAPSHOTS"), e.getMessage());
        }
    }

    /** A node's local state key lies under its operation's local prefix only, and gives the node name back. */
    @Test
    void localStateKeys() {
        // A fixed id, so the negative check below can use new UUID(1, 3), which shares the high 64
        // bits with this one.
        UUID operationId = new UUID(1, 2);
        for (OperationType type : OperationType.values()) {
            // Builds the key with the MetaStorageKeys method for this type, for a node name that
            // contains a dot.
            byte[] key = localStateKey(type, operationId, "node.1");
            assertTrue(startsWith(key, type.metastorageLocalPrefix(operationId).bytes()), type.name());
            // The prefix built for id (1, 3) must not match, so the local prefix has to tell apart
            // ids that differ only in their low 64 bits.
            assertFalse(startsWith(key, type.metastorageLocalPrefix(new UUID(1, 3)).bytes()), type.name());
            // The operation's global key must lie under the type's global prefix, which takes no
            // id.
            assertTrue(startsWith(type.metastorageGlobalKey(operationId).bytes(), type.metastorageGlobalPrefix().bytes()));
            // The node name must come back whole from the key, dot included.
            assertEquals("node.1", type.nodeName(key));
        }
    }

    /** A partition file keeps rows and tombstones in order behind a checksum, which the reader checks. */
    @Test
    void partitionFileRoundTrip() throws Exception {
        // The partition file is written into memory through a channel over this stream, so no disk
        // is used.
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        RowId row = new RowId(3, new UUID(1, 2));
        RowId tombstone = new RowId(3, new UUID(1, 3));
        // The writer is closed before the bytes are taken below, so whatever it writes on close is
        // in the array.
        try (RowSnapshotWriter writer = new RowSnapshotWriter(Channels.newChannel(file), new BinaryRowUpgrader(null, 1))) {
            // One live row; its tuple bytes are compared with what is read back.
            writer.saveRowIdAndBinaryRow(row, new BinaryRowImpl(1, ByteBuffer.wrap(new byte[] {0, 3, 'a', 'b', 'c'})));
            // A tombstone carries only a row id.
            writer.saveTombstone(tombstone);
        }

        byte[] bytes = file.toByteArray();
        // Reading must give both entries in write order: the row first, then the tombstone with a
        // null binary row.
        List<BinaryRowAndRowId> read = readPartitionFile(bytes);
        assertEquals(2, read.size());
        assertEquals(row, read.get(0).rowId());
        assertEquals(ByteBuffer.wrap(new byte[] {0, 3, 'a', 'b', 'c'}), read.get(0).binaryRow().tupleSlice());
        assertEquals(tombstone, read.get(1).rowId());
        assertNull(read.get(1).binaryRow());

        // Flips the lowest bit of the byte at offset 20 of the written file; the reader must then
        // fail with SnapshotException.
        bytes[20] ^= 1;
        assertThrows(SnapshotException.class, () -> readPartitionFile(bytes));
    }

    /** A tuple file's end, checked against its trailing checksum once, is reported again when asked again. */
    @Test
    void tupleFileEndAskedTwice(@TempDir Path dir) throws Exception {
        // The file holds Long.BYTES bytes and no tuple, so the iterator is at its end from the
        // start; try-with-resources closes the reader.
        try (BinaryTupleFileReader reader = new BinaryTupleFileReader(Files.write(dir.resolve("t"), new byte[Long.BYTES]), 1, 0)) {
            Iterator<ByteBuffer> tuples = reader.iterator();
            assertFalse(tuples.hasNext());
            // A second hasNext must give the same false answer again instead of failing.
            assertFalse(tuples.hasNext());
        }
    }

    /** An encrypted file takes and gives back the plain bytes, then reports its end. */
    @Test
    void encryptedFileRoundTrip(@TempDir Path dir) throws Exception {
        // The encrypted path wraps a plain file in the temp dir and an AES/CBC/NoPadding
        // encryptor; NoPadding takes only whole 16-byte blocks, so the channel has to handle the
        // 3-byte payload itself.
        EncyptedSnapshotPath path = new EncyptedSnapshotPath(new SnapshotFilePath(dir.resolve("e")),
                new SnapshotEncryptor(Cipher.getInstance("AES/CBC/NoPadding"), new SecretKeySpec(new byte[16], "AES")));
        try (var out = path.writeChannel().get()) {
            // write must report all 3 bytes as taken, although they are less than one cipher
            // block.
            assertEquals(3, out.write(ByteBuffer.wrap(new byte[] {1, 2, 3})));
        }
        // The write channel is already closed, so whatever it writes on close is in the file.
        try (var in = path.readChannel().get()) {
            ByteBuffer dst = ByteBuffer.allocate(3);
            // Reading gives exactly the 3 plain bytes, with no block padding.
            assertEquals(3, in.read(dst));
            assertEquals(ByteBuffer.wrap(new byte[] {1, 2, 3}), dst.flip());
            // After the plain bytes the channel reports end of stream with -1.
            assertEquals(-1, in.read(ByteBuffer.allocate(3)));
        }
    }

    /** A full chunk of the data pool encrypts into a buffer of the encrypted pool and decrypts back. */
    @Test
    @SuppressWarnings("unchecked")
    void encryptionPoolsHoldAFullChunk() throws Exception {
        // A ConfigurationValue proxy whose every method returns 64, so its value is 64.
        ConfigurationValue<Integer> bytes64 = (ConfigurationValue<Integer>) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ConfigurationValue.class}, (proxy, method, args) -> 64);
        // A config proxy whose every method returns the value above, so each setting read through
        // it is 64.
        NodeSnapshotConfiguration config = (NodeSnapshotConfiguration) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{NodeSnapshotConfiguration.class}, (proxy, method, args) -> bytes64);
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        EncryptionByteBufferPool pools = new SnapshotBufferManager(config).encryptionPool(cipher);
        SnapshotEncryptor encryptor = new SnapshotEncryptor(cipher, new SecretKeySpec(new byte[16], "AES"));
        byte[] plain = new byte[64];
        // A non-zero last byte, so a round trip that dropped or zeroed the final block would not
        // compare equal.
        plain[63] = 7;
        // The 64 plain bytes, four AES blocks, must fit in one data chunk, or put overflows.
        ByteBuffer chunk = pools.dataPool().acquire();
        ByteBuffer encrypted = pools.encryptedBlocksPool().acquire();
        // Encrypts the flipped chunk, all 64 bytes, into one buffer of the encrypted pool.
        encryptor.encrypt(chunk.put(plain).flip(), encrypted);
        // The encrypted buffer goes to decrypt with its position moved to its limit, and the chunk
        // is cleared to take the plain bytes back.
        encryptor.decrypt(encrypted.position(encrypted.limit()), chunk.clear());
        // The flipped chunk must equal the 64 plain bytes, the last byte 7 included.
        assertEquals(ByteBuffer.wrap(plain), chunk.flip());
    }

    /**
     * Reads an in-memory partition file with PartitionSnapshotFileReader and collects its entries
     * in the order given; a bad checksum shows up as an exception out of forEach.
     */
    private static List<BinaryRowAndRowId> readPartitionFile(byte[] bytes) {
        List<BinaryRowAndRowId> rows = new ArrayList<>();
        new PartitionSnapshotFileReader(URI.create("file:/p"), Channels.newChannel(new ByteArrayInputStream(bytes)), 1, 3, 1, 8)
                .forEach(rows::add);
        return rows;
    }

    /**
     * Picks the MetaStorageKeys builder for a type; the default branch serves DELETE and any type
     * other than CREATE and RESTORE.
     */
    private static byte[] localStateKey(OperationType type, UUID operationId, String nodeName) {
        switch (type) {
            case CREATE:
                return MetaStorageKeys.createSnapshotLocalStateKey(operationId, nodeName).bytes();
            case RESTORE:
                return MetaStorageKeys.restoreSnapshotLocalStateKey(operationId, nodeName).bytes();
            default:
                return MetaStorageKeys.deleteSnapshotLocalStateKey(operationId, nodeName).bytes();
        }
    }

    /**
     * Byte-wise prefix test that is false when the key is shorter and otherwise true only if the
     * first prefix.length bytes match; for example, key {1,2,3} starts with {1,2} but not with
     * {1,3}, and an empty prefix matches any key.
     */
    private static boolean startsWith(byte[] key, byte[] prefix) {
        if (key.length < prefix.length) {
            return false;
        }
        for (int i = 0; i < prefix.length; i++) {
            if (key[i] != prefix[i]) {
                return false;
            }
        }
        return true;
    }
}
