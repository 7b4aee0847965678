// Stand-in for the host platform's generated HasDataResponse: no code of this one-node program builds one, so its builder is not served.
package org.apache.ignite.internal.partition.replicator.network.message;

public class HasDataResponseImpl {
    public static HasDataResponseBuilder builder() {
        throw new UnsupportedOperationException("HasDataResponse is not built on a one-node cluster");
    }
}
