package org.renvano.internal.security.key;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.time.Instant;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.LongSupplier;
import org.apache.ignite.lang.IgniteException;
import org.renvano.internal.security.key.exception.KeyExpiredException;
import org.renvano.lang.RenvanoErrorGroups;

/**
 * RSA keys of this node. The private key signs for one key lifetime and is then replaced by a new one with the next id; its
 * public key verifies for two lifetimes, so that tokens signed at the end of the first still verify.
 */
public class NodeKeyManager {
    private final String nodeName;

    private final LongSupplier keyTtlMillis;

    private final Map<Integer, IgnitePublicKey<RSAPublicKey>> publicKeys = new ConcurrentHashMap<>();

    private IgnitePrivateKey<RSAPrivateKey> privateKey;

    /**
     * Constructor.
     *
     * @param nodeName Name of this node.
     * @param keyTtlMillis Key lifetime in milliseconds, read at each key generation.
     */
    public NodeKeyManager(String nodeName, LongSupplier keyTtlMillis) {
        this.nodeName = nodeName;
        this.keyTtlMillis = keyTtlMillis;
    }

    /** Returns the signing key, generating a new one when there is none or it has expired. */
    public synchronized IgnitePrivateKey<RSAPrivateKey> getLocalPrivateKey() {
        Instant now = Instant.now();
        if (privateKey == null || !privateKey.metadata().expiresAt().isAfter(now)) {
            int id = privateKey == null ? 1 : privateKey.metadata().id() + 1;
            long ttl = keyTtlMillis.getAsLong();
            KeyPair pair = generate();
            publicKeys.put(id, new IgnitePublicKey<>((RSAPublicKey) pair.getPublic(), new KeyMetadata(id, now.plusMillis(2 * ttl))));
            privateKey = new IgnitePrivateKey<>((RSAPrivateKey) pair.getPrivate(), new KeyMetadata(id, now.plusMillis(ttl)));
        }
        return privateKey;
    }

    /** Returns the verification key of the given node and id. */
    public IgnitePublicKey<RSAPublicKey> getPublicKey(String nodeName, int id) {
        IgnitePublicKey<RSAPublicKey> key = this.nodeName.equals(nodeName) ? publicKeys.get(id) : null;
        if (key == null) {
            throw new IgniteException(RenvanoErrorGroups.NodeKeyManagement.KEY_VALIDATION_ERR,
                    "Unknown key [node=" + nodeName + ", id=" + id + ']');
        }
        if (!key.metadata().expiresAt().isAfter(Instant.now())) {
            publicKeys.remove(id);
            throw new KeyExpiredException("Key is expired [node=" + nodeName + ", id=" + id + ']');
        }
        return key;
    }

    private static KeyPair generate() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            return generator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IgniteException(RenvanoErrorGroups.NodeKeyManagement.KEY_GENERATION_ERR, "Failed to generate a node key", e);
        }
    }
}
