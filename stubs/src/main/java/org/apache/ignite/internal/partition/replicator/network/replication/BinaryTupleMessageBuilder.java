// Stand-in for the host platform's generated builder of BinaryTupleMessage (none of its setters is called here).
package org.apache.ignite.internal.partition.replicator.network.replication;

public interface BinaryTupleMessageBuilder {
}
