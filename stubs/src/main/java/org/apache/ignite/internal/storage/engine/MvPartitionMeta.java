// Stand-in for the host platform's metadata of a partition received by a rebalance.
package org.apache.ignite.internal.storage.engine;

public record MvPartitionMeta(long lastAppliedIndex, long lastAppliedTerm, byte[] groupConfig) {
}
