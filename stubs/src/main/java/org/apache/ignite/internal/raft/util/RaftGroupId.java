// Stand-in for the host platform's id of a raft group.
package org.apache.ignite.internal.raft.util;

/** A raft group by its name (e.g. "metastorage_group", "5_part_0"). */
public class RaftGroupId {
    private final String groupName;

    public RaftGroupId(String groupName) {
        this.groupName = groupName;
    }

    public String groupName() {
        return groupName;
    }

    @Override
    public String toString() {
        return groupName;
    }
}
