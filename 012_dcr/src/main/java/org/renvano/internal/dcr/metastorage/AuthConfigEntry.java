/*
 * Holds the optional username and password a replication uses at its source cluster, and turns
 * them into metastorage bytes and back. Instances come from the builder or from fromByteArray,
 * since the constructor is private; toByteArray and fromByteArray must keep the same field order.
 */
package org.renvano.internal.dcr.metastorage;

import java.util.Objects;

import org.jetbrains.annotations.Nullable;

/** Stored authentication of a replication at its source cluster. */
public class AuthConfigEntry {
    private final @Nullable String username;

    private final @Nullable String password;

    private AuthConfigEntry(@Nullable String username, @Nullable String password) {
        this.username = username;
        this.password = password;
    }

    public @Nullable String username() {
        return username;
    }

    public @Nullable String password() {
        return password;
    }

    /**
     * Username first, then password; a null field is written as length -1, so it reads back as
     * null rather than as an empty string.
     */
    public byte[] toByteArray() {
        return new MetaStoreByteArrayBuilder().appendNullableString(username).appendNullableString(password).build();
    }

    public static AuthConfigEntry fromByteArray(byte[] arr) {
        MetaStoreByteArrayReader reader = new MetaStoreByteArrayReader(arr);
        return new AuthConfigEntry(reader.readNullableString(), reader.readNullableString());
    }

    public static AuthConfigEntryBuilder builder() {
        return new AuthConfigEntryBuilder();
    }

    @Override
    public boolean equals(Object o) {
        // Null-safe field comparison, so two entries with both fields null are equal.
        return o instanceof AuthConfigEntry && Objects.equals(username, ((AuthConfigEntry) o).username)
                && Objects.equals(password, ((AuthConfigEntry) o).password);
    }

    @Override
    public int hashCode() {
        return Objects.hash(username, password);
    }

    /** Builder. */
    public static class AuthConfigEntryBuilder {
        /**
         * Fields left unset stay null in the built entry.
         */
        private String username;

        private String password;

        public AuthConfigEntryBuilder username(@Nullable String username) {
            this.username = username;
            return this;
        }

        public AuthConfigEntryBuilder password(@Nullable String password) {
            this.password = password;
            return this;
        }

        public AuthConfigEntry build() {
            return new AuthConfigEntry(username, password);
        }
    }
}
