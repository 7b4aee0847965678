// Stand-in for the host platform's raft group client: on one node the leader is the local node.
package org.apache.ignite.internal.raft.service;

import java.util.concurrent.CompletableFuture;
import org.apache.ignite.internal.raft.LeaderWithTerm;
import org.apache.ignite.internal.raft.Peer;
import org.jetbrains.annotations.Nullable;

public class RaftGroupService {
    private final @Nullable Peer leader;

    public RaftGroupService(@Nullable Peer leader) {
        this.leader = leader;
    }

    public @Nullable Peer leader() {
        return leader;
    }

    /** Fails when no leader is known, as there is no other peer to ask. */
    public CompletableFuture<Void> refreshLeader(long timeoutMillis) {
        return leader == null
                ? CompletableFuture.failedFuture(new IllegalStateException("No leader of the raft group"))
                : CompletableFuture.completedFuture(null);
    }

    /** The local leader in the first (and only) term of the one-node group; fails when there is none. */
    public CompletableFuture<LeaderWithTerm> refreshAndGetLeaderWithTerm(long timeoutMillis) {
        return refreshLeader(timeoutMillis).thenApply(v -> new LeaderWithTerm(leader, 1));
    }
}
