// Stand-in for the host platform's raft group leader with its term.
package org.apache.ignite.internal.raft;

public class LeaderWithTerm {
    private final Peer leader;
    private final long term;

    public LeaderWithTerm(Peer leader, long term) {
        this.leader = leader;
        this.term = term;
    }

    public Peer leader() {
        return leader;
    }

    public long term() {
        return term;
    }
}
