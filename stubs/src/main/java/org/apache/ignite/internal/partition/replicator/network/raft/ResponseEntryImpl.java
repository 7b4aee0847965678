// Stand-in for the host platform's generated ResponseEntry: no code of this one-node program builds one, so its builder is not served.
package org.apache.ignite.internal.partition.replicator.network.raft;

public class ResponseEntryImpl {
    public static ResponseEntryBuilder builder() {
        throw new UnsupportedOperationException("ResponseEntry is not built on a one-node cluster");
    }
}
