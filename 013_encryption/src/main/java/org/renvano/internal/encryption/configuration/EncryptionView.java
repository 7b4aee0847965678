/*
 * A read-only snapshot of the encryption settings, which EncryptionManagerImpl.update turns into
 * providers and flags.
 */
package org.renvano.internal.encryption.configuration;

import org.apache.ignite.configuration.NamedListView;
import org.renvano.internal.encryption.provider.configuration.KeyProviderView;

public interface EncryptionView {
    boolean enabled();

    String activeProvider();

    NamedListView<? extends KeyProviderView> providers();
}
