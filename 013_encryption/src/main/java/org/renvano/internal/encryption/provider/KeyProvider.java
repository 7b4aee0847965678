package org.renvano.internal.encryption.provider;

import org.jetbrains.annotations.Nullable;

/** Wraps (encrypts) and unwraps data encryption keys with a key encryption key that it holds or reaches. */
public interface KeyProvider {
    byte[] encryptKey(DataEncryptionKey key);

    /** Unwraps a data key wrapped with the key of the given identifier. */
    DataEncryptionKey decryptKey(byte[] data, @Nullable String keyIdentifier);

    /** Name of the provider. */
    String getProviderIdentifier();

    /** Identifier of the key that wraps new data keys. */
    String getActiveKeyIdentifier();
}
