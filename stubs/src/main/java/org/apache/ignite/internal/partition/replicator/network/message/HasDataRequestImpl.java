// Stand-in for the host platform's generated HasDataRequest: no code of this one-node program builds one, so its builder is not served.
package org.apache.ignite.internal.partition.replicator.network.message;

public class HasDataRequestImpl {
    public static HasDataRequestBuilder builder() {
        throw new UnsupportedOperationException("HasDataRequest is not built on a one-node cluster");
    }
}
