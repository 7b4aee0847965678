// Stand-in for the host platform's id of a replication group.
package org.apache.ignite.internal.replicator;

public interface ReplicationGroupId {
}
