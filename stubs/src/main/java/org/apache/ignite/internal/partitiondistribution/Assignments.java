// Stand-in for the host platform's set of partition assignments (Java-serialized in metastorage).
package org.apache.ignite.internal.partitiondistribution;

import java.io.Serializable;
import java.util.Set;
import org.apache.ignite.internal.util.ByteUtils;

/**
 * Holds only nodes; the platform's Assignments also carries force and fromReset flags and a
 * timestamp.
 */
public class Assignments implements TokenizedAssignments, Serializable {
    private static final long serialVersionUID = 1L;

    private final Set<Assignment> nodes;

    private Assignments(Set<Assignment> nodes) {
        this.nodes = Set.copyOf(nodes);
    }

    public static Assignments of(Set<Assignment> nodes) {
        return new Assignments(nodes);
    }

    public static Assignments fromBytes(byte[] bytes) {
        return ByteUtils.fromBytes(bytes);
    }

    public byte[] toBytes() {
        return ByteUtils.toBytes(this);
    }

    @Override
    public Set<Assignment> nodes() {
        return nodes;
    }

    @Override
    public String toString() {
        return "Assignments " + nodes;
    }
}
