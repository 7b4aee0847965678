// Stand-in for the host platform's key store configuration change.
package org.apache.ignite.internal.network.configuration;

public interface KeyStoreChange extends KeyStoreView {
    KeyStoreChange changeType(String type);

    KeyStoreChange changePath(String path);

    KeyStoreChange changePassword(String password);
}
