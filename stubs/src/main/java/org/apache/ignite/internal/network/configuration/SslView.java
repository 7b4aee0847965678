// Stand-in for the host platform's SSL configuration view.
package org.apache.ignite.internal.network.configuration;

public interface SslView {
    boolean enabled();

    /** Comma-separated cipher suites, empty for the defaults. */
    String ciphers();

    KeyStoreView keyStore();

    KeyStoreView trustStore();
}
