/*
 * Gives read access to the node's ML settings; the thread pool size is their only value.
 */
package org.renvano.internal.ml.configuration;

import org.apache.ignite.configuration.ConfigurationTree;
import org.apache.ignite.configuration.ConfigurationValue;

public interface MlConfiguration extends ConfigurationTree<MlView, Object> {
    ConfigurationValue<Integer> threadPoolSize();
}
