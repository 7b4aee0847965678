// Stand-in for the host platform's events of the metastorage group.
package org.apache.ignite.internal.metastorage.impl;

public enum MetaStorageEvent {
    /** The local node became the leader of the metastorage group. */
    ON_LEADER_ELECTED
}
