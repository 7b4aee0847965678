package org.renvano.internal.encryption;

import org.apache.ignite.internal.event.EventProducer;
import org.renvano.internal.encryption.event.EncryptionEvent;
import org.renvano.internal.encryption.event.EncryptionEventParameters;
import org.renvano.internal.encryption.provider.DataEncryptionKey;
import org.jetbrains.annotations.Nullable;

/**
 * The node's encryption: whether it is on, which key providers it knows, and the wrapping of data encryption keys with
 * them. A wrapped key names the provider and the key that wrapped it, so it unwraps after the active provider changes.
 */
public interface EncryptionManager extends EventProducer<EncryptionEvent, EncryptionEventParameters> {
    /** Whether data encryption is enabled on the node. */
    boolean encryptionEnabled();

    /** Whether a key provider of the given name is configured. */
    boolean hasProvider(String providerName);

    /** Wraps a data key with the active provider. */
    default byte[] encryptDataKey(DataEncryptionKey key) {
        return encryptDataKey(key, null);
    }

    /** Wraps a data key with the named provider, {@code null} for the active one. */
    byte[] encryptDataKey(DataEncryptionKey key, @Nullable String providerName);

    /** Unwraps a data key wrapped by {@link #encryptDataKey}. */
    DataEncryptionKey decryptDataKey(byte[] wrappedKey);
}
