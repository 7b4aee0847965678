// Stand-in for the host platform's metastorage raft client.
package org.apache.ignite.internal.metastorage.impl;

import org.apache.ignite.internal.raft.service.RaftGroupService;

/**
 * Only holds the Raft client, unlike Ignite's class, which also sends the metastorage reads and
 * writes to that group.
 */
public class MetaStorageServiceImpl {
    private final RaftGroupService raftGroupService;

    public MetaStorageServiceImpl(RaftGroupService raftGroupService) {
        this.raftGroupService = raftGroupService;
    }

    public RaftGroupService raftGroupService() {
        return raftGroupService;
    }
}
