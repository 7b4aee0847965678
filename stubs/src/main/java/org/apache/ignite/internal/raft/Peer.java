// Stand-in for the host platform's raft peer.
package org.apache.ignite.internal.raft;

public class Peer {
    private final String consistentId;

    public Peer(String consistentId) {
        this.consistentId = consistentId;
    }

    public String consistentId() {
        return consistentId;
    }
}
