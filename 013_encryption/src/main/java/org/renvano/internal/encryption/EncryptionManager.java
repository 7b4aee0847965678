package org.renvano.internal.encryption;

/**
 * The node's encryption: whether it is on, and which key providers it knows.
 */
public interface EncryptionManager {
    /** Whether data encryption is enabled on the node. */
    boolean encryptionEnabled();

    /** Whether a key provider of the given name is configured. */
    boolean hasProvider(String providerName);
}
