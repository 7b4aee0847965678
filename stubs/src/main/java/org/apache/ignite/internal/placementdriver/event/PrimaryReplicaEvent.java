// Stand-in for the host platform's primary replica events of the placement driver.
package org.apache.ignite.internal.placementdriver.event;

public enum PrimaryReplicaEvent {
    PRIMARY_REPLICA_ELECTED,
    PRIMARY_REPLICA_EXPIRED
}
