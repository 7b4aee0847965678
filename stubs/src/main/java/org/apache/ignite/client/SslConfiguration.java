// Stand-in for the host platform's thin client SSL settings.
package org.apache.ignite.client;

public class SslConfiguration {
    private final boolean enabled;

    private final Iterable<String> ciphers;

    private final String keyStorePath;

    private final String keyStorePassword;

    private final String trustStorePath;

    private final String trustStorePassword;

    private SslConfiguration(Builder b) {
        enabled = b.enabled;
        ciphers = b.ciphers;
        keyStorePath = b.keyStorePath;
        keyStorePassword = b.keyStorePassword;
        trustStorePath = b.trustStorePath;
        trustStorePassword = b.trustStorePassword;
    }

    public static Builder builder() {
        return new Builder();
    }

    public boolean enabled() {
        return enabled;
    }

    public Iterable<String> ciphers() {
        return ciphers;
    }

    public String keyStorePath() {
        return keyStorePath;
    }

    public String keyStorePassword() {
        return keyStorePassword;
    }

    public String trustStorePath() {
        return trustStorePath;
    }

    public String trustStorePassword() {
        return trustStorePassword;
    }

    /** Builder. */
    public static class Builder {
        private boolean enabled;

        private Iterable<String> ciphers;

        private String keyStorePath;

        private String keyStorePassword;

        private String trustStorePath;

        private String trustStorePassword;

        public Builder enabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder ciphers(Iterable<String> ciphers) {
            this.ciphers = ciphers;
            return this;
        }

        public Builder keyStorePath(String keyStorePath) {
            this.keyStorePath = keyStorePath;
            return this;
        }

        public Builder keyStorePassword(String keyStorePassword) {
            this.keyStorePassword = keyStorePassword;
            return this;
        }

        public Builder trustStorePath(String trustStorePath) {
            this.trustStorePath = trustStorePath;
            return this;
        }

        public Builder trustStorePassword(String trustStorePassword) {
            this.trustStorePassword = trustStorePassword;
            return this;
        }

        public SslConfiguration build() {
            return new SslConfiguration(this);
        }
    }
}
