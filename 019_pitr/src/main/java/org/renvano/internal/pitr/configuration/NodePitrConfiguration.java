/*
 * Configuration node of the recovery settings, pairing its read and change types and exposing the
 * thread pool size.
 */
package org.renvano.internal.pitr.configuration;

import org.apache.ignite.configuration.ConfigurationTree;
import org.apache.ignite.configuration.ConfigurationValue;

public interface NodePitrConfiguration extends ConfigurationTree<NodePitrView, NodePitrChange> {
    ConfigurationValue<Integer> threadPoolSize();

    @Override
    NodePitrConfiguration directProxy();
}
