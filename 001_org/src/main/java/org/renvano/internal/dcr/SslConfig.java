/*
 * SSL settings for the connection to the source cluster. They are built through the builder or
 * from a stored SslConfigEntry by fromEntry, and createSslConfiguration turns them into the
 * client's SslConfiguration. Every field may be null, and none is checked.
 */
package org.renvano.internal.dcr;

import java.util.Arrays;

import org.apache.ignite.client.SslConfiguration;
import org.renvano.internal.dcr.metastorage.SslConfigEntry;
import org.jetbrains.annotations.Nullable;

/** SSL of the connection to the source cluster. */
public class SslConfig {
    /**
     * Kept as one string and split into a list only in createSslConfiguration.
     */
    private final @Nullable String ciphers;

    private final @Nullable String keyStorePath;

    private final @Nullable String keyStorePassword;

    private final @Nullable String trustStorePath;

    private final @Nullable String trustStorePassword;

    private SslConfig(SslConfigBuilder b) {
        ciphers = b.ciphers;
        keyStorePath = b.keyStorePath;
        keyStorePassword = b.keyStorePassword;
        trustStorePath = b.trustStorePath;
        trustStorePassword = b.trustStorePassword;
    }

    /** Comma-separated cipher suites. */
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

    public static SslConfigBuilder builder() {
        return new SslConfigBuilder();
    }

    /** The config of a stored entry; {@code null} for none. */
    public static @Nullable SslConfig fromEntry(@Nullable SslConfigEntry entry) {
        // A null entry gives a null config, which createSslConfiguration later turns into no SSL.
        return entry == null ? null : builder()
                .ciphers(entry.ciphers())
                .keyStorePath(entry.keyStorePath())
                .keyStorePassword(entry.keyStorePassword())
                .trustStorePath(entry.trustStorePath())
                .trustStorePassword(entry.trustStorePassword())
                .build();
    }

    /** The client's SSL settings; {@code null} (no SSL) for no config. */
    public static @Nullable SslConfiguration createSslConfiguration(@Nullable SslConfig config) {
        // With no config the method returns null and the client gets no SSL settings from it.
        if (config == null) {
            return null;
        }

        // Any non-null config enables SSL, even when all of its fields are null; paths and
        // passwords are passed on unchanged.
        SslConfiguration.Builder builder = SslConfiguration.builder()
                .enabled(true)
                .keyStorePath(config.keyStorePath)
                .keyStorePassword(config.keyStorePassword)
                .trustStorePath(config.trustStorePath)
                .trustStorePassword(config.trustStorePassword);

        // A null or blank cipher string leaves the builder's ciphers unset; otherwise "A,B" gives
        // [A, B], and because split does not trim, "A, B" gives "A" and " B".
        if (config.ciphers != null && !config.ciphers.isBlank()) {
            builder.ciphers(Arrays.asList(config.ciphers.split(",")));
        }

        return builder.build();
    }

    /** Builder. */
    public static class SslConfigBuilder {
        /**
         * Builder fields start null and are read only when build is called.
         */
        private String ciphers;

        private String keyStorePath;

        private String keyStorePassword;

        private String trustStorePath;

        private String trustStorePassword;

        public SslConfigBuilder ciphers(@Nullable String ciphers) {
            this.ciphers = ciphers;
            return this;
        }

        public SslConfigBuilder keyStorePath(@Nullable String keyStorePath) {
            this.keyStorePath = keyStorePath;
            return this;
        }

        public SslConfigBuilder keyStorePassword(@Nullable String keyStorePassword) {
            this.keyStorePassword = keyStorePassword;
            return this;
        }

        public SslConfigBuilder trustStorePath(@Nullable String trustStorePath) {
            this.trustStorePath = trustStorePath;
            return this;
        }

        public SslConfigBuilder trustStorePassword(@Nullable String trustStorePassword) {
            this.trustStorePassword = trustStorePassword;
            return this;
        }

        /**
         * Builds without any check, so an empty builder yields a config with every field null.
         */
        public SslConfig build() {
            return new SslConfig(this);
        }
    }
}
