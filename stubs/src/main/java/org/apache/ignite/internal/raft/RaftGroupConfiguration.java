// Stand-in for the host platform's configuration of a raft group: its peers and learners (consistent ids).
package org.apache.ignite.internal.raft;

import java.util.List;

public record RaftGroupConfiguration(List<String> peers, List<String> learners) {
}
