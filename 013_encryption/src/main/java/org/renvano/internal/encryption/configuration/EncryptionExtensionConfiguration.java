/*
 * The node root configuration, extended with the encryption subtree.
 */
package org.renvano.internal.encryption.configuration;

import org.apache.ignite.configuration.RootKey;
import org.apache.ignite.internal.configuration.NodeChange;
import org.apache.ignite.internal.configuration.NodeConfiguration;
import org.apache.ignite.internal.configuration.NodeView;

public interface EncryptionExtensionConfiguration extends NodeConfiguration {
    /**
     * Reuses the node root key with a narrower type, which needs the unchecked cast; both names
     * refer to the same key object.
     */
    @SuppressWarnings("unchecked")
    RootKey<EncryptionExtensionConfiguration, NodeView, NodeChange> KEY = NodeConfiguration.KEY;

    EncryptionConfiguration encryption();

    @Override
    EncryptionExtensionConfiguration directProxy();
}
