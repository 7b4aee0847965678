/*
 * Starts a node whose config has an `ignite.encryption` block and then drives its encryption parts
 * directly: the Raft log entry encryptor, the table page encryption and the encryption manager,
 * with the vault holding their keys. One test checks that an active provider missing from the
 * providers is refused at start. Another wraps a data key with keystore, AWS KMS and ChaCha20
 * secret providers, using a local KMS server reached through `aws.*` system properties.
 */
package org.renvano.node;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.Arrays;
import javax.crypto.KeyGenerator;
import org.apache.ignite.internal.failure.FailureProcessor;
import org.apache.ignite.internal.lang.ByteArray;
import org.apache.ignite.internal.manager.ComponentContext;
import org.apache.ignite.internal.raft.util.RaftGroupId;
import org.apache.ignite.lang.IgniteException;
import org.apache.ignite.raft.jraft.entity.EnumOutter.EntryType;
import org.apache.ignite.raft.jraft.entity.LogEntry;
import org.apache.ignite.raft.jraft.entity.LogId;
import org.apache.ignite.raft.jraft.entity.codec.v1.V1Decoder;
import org.apache.ignite.raft.jraft.entity.codec.v1.V1Encoder;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.renvano.internal.encryption.DataKeyGenerator;
import org.renvano.internal.encryption.EncryptionManager;
import org.renvano.internal.encryption.provider.DataEncryptionKey;
import org.renvano.internal.encryption.raftlog.SegstoreRaftLogEntryEncryptor;
import org.renvano.stubs.kms.KmsReplacementServer;

/** Encryption of a node started with key providers in its configuration. */
class EncryptionTest {
    /**
     * The body of a secret provider; each config puts a provider name in front of it.
     */
    private static final String SECRET = "{ type = secret, secretPhrase = \"phrase\", salt = \"salt\" }";

    /**
     * Writes a config with client port 0 and the given encryption settings, then starts the node.
     * The caller must stop it.
     */
    private static NodeStart start(Path dir, String encryption) throws Exception {
        NodeStart node = new NodeStart(Files.writeString(dir.resolve("node.conf"), "node { name = n1, workDir = \"" + dir.resolve("work")
                + "\", restPort = -1, clientPort = 0, cloudMetadataHost = \"127.0.0.1:1\" }\nignite.encryption { " + encryption + " }"));
        node.start();
        return node;
    }

    @Test
    void raftLogEntriesEncryptedWithKeyChainInVault(@TempDir Path dir) throws Exception {
        NodeStart node = start(dir, "enabled = true, activeProvider = p1, providers { p1 " + SECRET + " }");

        try {
            SegstoreRaftLogEntryEncryptor encryptor = node.raftLogEncryptor;
            RaftGroupId group = new RaftGroupId("5_part_0");
            // The group's key chain must exist before encoding; it is stored in the vault under
            // `raft-log-encryption-keys-5_part_0`, as checked below.
            encryptor.ensureGroupKey(group);

            LogEntry entry = new LogEntry(EntryType.ENTRY_TYPE_DATA);
            entry.setId(new LogId(7, 2));
            entry.setData(ByteBuffer.wrap("some command".getBytes()));
            // The V1 encoder is wrapped, so the bytes produced are the encrypted form of the
            // entry. The first byte is then compared with a fixed value.
            byte[] encoded = encryptor.wrapEncoder(V1Encoder.INSTANCE, group).encode(entry);

            assertEquals((byte) 0xE7, encoded[0]);
            assertNotNull(node.vault.get(ByteArray.fromString("raft-log-encryption-keys-5_part_0")));

            // Another encryptor over the same vault reads the wrapped chain back.
            SegstoreRaftLogEntryEncryptor restarted = new SegstoreRaftLogEntryEncryptor(node.vault, () -> node.encryptionManager,
                    new FailureProcessor());
            // The second encryptor has to finish starting before it decodes, so that the chain
            // written by the first one is readable.
            restarted.startAsync(new ComponentContext()).join();
            LogEntry decoded = restarted.wrapDecoder(V1Decoder.INSTANCE, group).decode(encoded);

            assertEquals(new LogId(7, 2), decoded.getId());
            // The decoded data may sit inside a larger array, so the string is bounded by the
            // buffer's offset and remaining length.
            assertEquals("some command", new String(decoded.getData().array(), decoded.getData().arrayOffset(),
                    decoded.getData().remaining()));
        } finally {
            node.stop();
        }
    }

    @Test
    void activeProviderMustBeConfigured(@TempDir Path dir) {
        // Only `p1` is configured while `p2` is named as active, so the node must fail to start
        // with the message checked below.
        Exception e = assertThrows(Exception.class, () -> start(dir, "enabled = true, activeProvider = p2, providers { p1 " + SECRET + " }"));

        assertTrue(e.getMessage().contains("Provider \"p2\" is not present in the provider configuration"), e.getMessage());
    }

    @Test
    void tablePagesEncryptedWithTableKeyInVault(@TempDir Path dir) throws Exception {
        NodeStart node = start(dir, "enabled = true, activeProvider = p1, providers { p1 " + SECRET + " }");

        try {
            // Creates the key for table id 5, which the vault then holds under
            // `table-encryption-keys-5`.
            node.pageEncryption.setInitialTableKey(5);
            // `pagePayloadSize` gives how many plain bytes fit a 256-byte encrypted page. The
            // plain buffer has that size, and the comparison covers only that many decrypted
            // bytes.
            int payload = node.pageEncryption.pagePayloadSize(5, 256);
            ByteBuffer page = ByteBuffer.allocate(payload);
            page.put("row".getBytes());
            ByteBuffer encrypted = ByteBuffer.allocate(256);
            node.pageEncryption.encrypt(page.flip(), encrypted, 5);
            ByteBuffer decrypted = ByteBuffer.allocate(256);
            node.pageEncryption.decrypt(encrypted.flip(), decrypted, 5);

            assertArrayEquals(page.array(), Arrays.copyOf(decrypted.array(), payload));
            assertNotNull(node.vault.get(ByteArray.fromString("table-encryption-keys-5")));
        } finally {
            node.stop();
        }
    }

    @Test
    void keyStoreAndAwsKmsProvidersWrapDataKeys(@TempDir Path dir) throws Exception {
        // A PKCS12 store with an AES key under the alias `master` is written to `keys.p12` for the
        // `keystore` provider.
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(null, null);
        keyStore.setEntry("master", new KeyStore.SecretKeyEntry(KeyGenerator.getInstance("AES").generateKey()),
                new KeyStore.PasswordProtection("pwd".toCharArray()));
        Path keyStorePath = dir.resolve("keys.p12");
        try (OutputStream out = Files.newOutputStream(keyStorePath)) {
            keyStore.store(out, "pwd".toCharArray());
        }

        // A local KMS server holds `key-1`, and the `aws.*` system properties direct the AWS
        // client at its port.
        try (KmsReplacementServer kms = new KmsReplacementServer(0, "key-1")) {
            System.setProperty("aws.endpoint", "http://127.0.0.1:" + kms.port());
            System.setProperty("aws.region", "us-east-1");
            System.setProperty("aws.accessKeyId", "local");
            System.setProperty("aws.secretAccessKey", "local");

            // Four providers are configured and `ks` is active. Each one is still selected by name
            // in the loop below.
            NodeStart node = start(dir, "enabled = true, activeProvider = ks, providers { p1 " + SECRET
                    + ", ks { type = keystore, path = \"" + keyStorePath + "\", password = pwd, activeKeyName = master }"
                    + ", kms { type = aws_kms, keyId = key-1 }"
                    + ", cc { type = secret, secretPhrase = \"phrase\", salt = \"salt\", cipher = \"ChaCha20-Poly1305\" } }");

            try {
                EncryptionManager encryption = node.encryptionManager;
                DataEncryptionKey key = DataKeyGenerator.create(3);

                for (String provider : new String[] {"ks", "kms", "cc"}) {
                    // `decryptDataKey` gets only the wrapped key and no provider name, yet it must
                    // return id 3 and the same key bytes.
                    DataEncryptionKey unwrapped = encryption.decryptDataKey(encryption.encryptDataKey(key, provider));

                    assertEquals(3, unwrapped.id());
                    assertArrayEquals(key.key().getEncoded(), unwrapped.key().getEncoded());
                }

                // A provider name that is not in the configuration raises IgniteException.
                assertThrows(IgniteException.class, () -> encryption.encryptDataKey(key, "absent"));
            } finally {
                node.stop();
                System.clearProperty("aws.endpoint");
            }
        }
    }
}
