// Stand-in for the host platform's generated builder of LocalPartitionStatesResponse (none of its setters is called here).
package org.apache.ignite.internal.partition.replicator.network.disaster;

public interface LocalPartitionStatesResponseBuilder {
}
