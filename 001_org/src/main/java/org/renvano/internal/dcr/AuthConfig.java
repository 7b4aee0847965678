/*
 * Carries a username and password for basic authentication at a source cluster. It is built
 * through AuthConfigBuilder or from a stored AuthConfigEntry. createAuthenticator turns a config
 * into the client's BasicAuthenticator. A null input at either step gives null, so the client is
 * set up without authentication.
 */
package org.renvano.internal.dcr;

import org.apache.ignite.client.BasicAuthenticator;
import org.apache.ignite.client.IgniteClientAuthenticator;
import org.renvano.internal.dcr.metastorage.AuthConfigEntry;
import org.jetbrains.annotations.Nullable;

/** Basic authentication at the source cluster. */
public class AuthConfig {
    private final String username;

    private final String password;

    private AuthConfig(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public String username() {
        return username;
    }

    public String password() {
        return password;
    }

    public static AuthConfigBuilder builder() {
        return new AuthConfigBuilder();
    }

    /** The config of a stored entry; {@code null} for none. */
    public static @Nullable AuthConfig fromEntry(@Nullable AuthConfigEntry entry) {
        // Copies both fields of the entry through the builder, unchanged.
        return entry == null ? null : builder().username(entry.username()).password(entry.password()).build();
    }

    /** The client's authenticator; {@code null} (no authentication) for no config. */
    public static @Nullable IgniteClientAuthenticator createAuthenticator(@Nullable AuthConfig config) {
        // Reads the fields directly and hands both to the authenticator builder unchanged.
        return config == null ? null : BasicAuthenticator.builder().username(config.username).password(config.password).build();
    }

    /** Builder. */
    public static class AuthConfigBuilder {
        /**
         * Fields that are never set stay null; build passes them on as they are, with no check.
         */
        private String username;

        private String password;

        public AuthConfigBuilder username(String username) {
            this.username = username;
            return this;
        }

        public AuthConfigBuilder password(String password) {
            this.password = password;
            return this;
        }

        /**
         * Creates the config from whatever was set, so a config can hold a null username or
         * password.
         */
        public AuthConfig build() {
            return new AuthConfig(username, password);
        }
    }
}
