// Stand-in for the host platform's key store configuration view.
package org.apache.ignite.internal.network.configuration;

public interface KeyStoreView {
    String type();

    String path();

    String password();
}
