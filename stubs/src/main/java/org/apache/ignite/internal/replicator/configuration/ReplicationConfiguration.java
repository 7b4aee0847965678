// Stand-in for the host platform's replication configuration node.
package org.apache.ignite.internal.replicator.configuration;

import org.apache.ignite.configuration.ConfigurationValue;

/** Replication settings. */
public interface ReplicationConfiguration {
    /** Size of a batch of rows sent in one replication request, in bytes. */
    ConfigurationValue<Integer> batchSizeBytes();
}
