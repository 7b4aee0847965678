/*
 * Holds a replication's optional SSL settings for the source connection, namely ciphers and the
 * key and trust store paths and passwords, and turns them into metastorage bytes and back.
 * Instances come from the builder or fromByteArray, as the constructor is private. Equality and
 * hashing are derived from the serialized bytes, so they depend on toByteArray writing every
 * field.
 */
package org.renvano.internal.dcr.metastorage;

import java.util.Arrays;

import org.jetbrains.annotations.Nullable;

/** Stored SSL settings of a replication's connection to its source cluster. */
public class SslConfigEntry {
    private final @Nullable String ciphers;
    private final @Nullable String keyStorePath;
    private final @Nullable String keyStorePassword;
    private final @Nullable String trustStorePath;
    private final @Nullable String trustStorePassword;

    private SslConfigEntry(@Nullable String ciphers, @Nullable String keyStorePath, @Nullable String keyStorePassword,
            @Nullable String trustStorePath, @Nullable String trustStorePassword) {
        this.ciphers = ciphers;
        this.keyStorePath = keyStorePath;
        this.keyStorePassword = keyStorePassword;
        this.trustStorePath = trustStorePath;
        this.trustStorePassword = trustStorePassword;
    }

    public @Nullable String ciphers() {
        return ciphers;
    }

    public @Nullable String keyStorePath() {
        return keyStorePath;
    }

    public @Nullable String keyStorePassword() {
        return keyStorePassword;
    }

    public @Nullable String trustStorePath() {
        return trustStorePath;
    }

    public @Nullable String trustStorePassword() {
        return trustStorePassword;
    }

    /**
     * The order ciphers, key store path and password, trust store path and password must match
     * fromByteArray; each null is written as length -1.
     */
    public byte[] toByteArray() {
        return new MetaStoreByteArrayBuilder()
                .appendNullableString(ciphers)
                .appendNullableString(keyStorePath)
                .appendNullableString(keyStorePassword)
                .appendNullableString(trustStorePath)
                .appendNullableString(trustStorePassword)
                .build();
    }

    public static SslConfigEntry fromByteArray(byte[] arr) {
        MetaStoreByteArrayReader r = new MetaStoreByteArrayReader(arr);
        // Java evaluates the arguments left to right, so the five reads fill the constructor
        // fields in the written order.
        return new SslConfigEntry(r.readNullableString(), r.readNullableString(), r.readNullableString(), r.readNullableString(),
                r.readNullableString());
    }

    public static SslConfigEntryBuilder builder() {
        return new SslConfigEntryBuilder();
    }

    @Override
    public boolean equals(Object o) {
        // Comparing the encoded bytes equals comparing the five fields: each is length-prefixed,
        // so no two field sets share an encoding, and null (-1) differs from empty (0).
        return o instanceof SslConfigEntry && Arrays.equals(toByteArray(), ((SslConfigEntry) o).toByteArray());
    }

    @Override
    public int hashCode() {
        // Hashing the same bytes keeps hashCode consistent with equals, at the cost of serializing
        // on every call.
        return Arrays.hashCode(toByteArray());
    }

    /** Builder. */
    public static class SslConfigEntryBuilder {
        /**
         * Builder fields start null; any setter left uncalled gives a null setting.
         */
        private String ciphers;
        private String keyStorePath;
        private String keyStorePassword;
        private String trustStorePath;
        private String trustStorePassword;

        public SslConfigEntryBuilder ciphers(@Nullable String ciphers) {
            this.ciphers = ciphers;
            return this;
        }

        public SslConfigEntryBuilder keyStorePath(@Nullable String keyStorePath) {
            this.keyStorePath = keyStorePath;
            return this;
        }

        public SslConfigEntryBuilder keyStorePassword(@Nullable String keyStorePassword) {
            this.keyStorePassword = keyStorePassword;
            return this;
        }

        public SslConfigEntryBuilder trustStorePath(@Nullable String trustStorePath) {
            this.trustStorePath = trustStorePath;
            return this;
        }

        public SslConfigEntryBuilder trustStorePassword(@Nullable String trustStorePassword) {
            this.trustStorePassword = trustStorePassword;
            return this;
        }

        public SslConfigEntry build() {
            return new SslConfigEntry(ciphers, keyStorePath, keyStorePassword, trustStorePath, trustStorePassword);
        }
    }
}
