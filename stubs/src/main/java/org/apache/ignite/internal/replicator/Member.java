// Stand-in for the host platform's replication group member.
package org.apache.ignite.internal.replicator;

public class Member {
    private final String consistentId;

    private Member(String consistentId) {
        this.consistentId = consistentId;
    }

    public static Member votingMember(String consistentId) {
        return new Member(consistentId);
    }

    public String consistentId() {
        return consistentId;
    }
}
