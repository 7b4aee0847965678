// Stand-in for the host platform's partition assignment to a node.
package org.apache.ignite.internal.partitiondistribution;

import java.io.Serializable;
import java.util.Objects;

public class Assignment implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String consistentId;
    private final boolean isPeer;

    private Assignment(String consistentId, boolean isPeer) {
        this.consistentId = consistentId;
        this.isPeer = isPeer;
    }

    /**
     * Only peers can be made here: this stub lacks the platform's learner factory and isPeer
     * accessor.
     */
    public static Assignment forPeer(String consistentId) {
        return new Assignment(consistentId, true);
    }

    public String consistentId() {
        return consistentId;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Assignment && ((Assignment) o).consistentId.equals(consistentId) && ((Assignment) o).isPeer == isPeer;
    }

    @Override
    public int hashCode() {
        return Objects.hash(consistentId, isPeer);
    }

    @Override
    public String toString() {
        return "Assignment [consistentId=" + consistentId + ", isPeer=" + isPeer + "]";
    }
}
