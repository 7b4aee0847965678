/*
 * The read view of a key store provider: store type, file path, password, active alias and cipher.
 */
package org.renvano.internal.encryption.provider.keystore;

import org.renvano.internal.encryption.provider.configuration.KeyProviderView;

public interface KeyStoreKeyProviderView extends KeyProviderView {
    String keyStoreType();

    String path();

    String password();

    String activeKeyName();

    String cipher();
}
