// Stand-in for the host platform's message group of replica requests and responses.
package org.apache.ignite.internal.replicator.message;

public final class ReplicaMessageGroup {
    public static final short GROUP_TYPE = 8;

    private ReplicaMessageGroup() {
    }
}
