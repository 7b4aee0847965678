/*
 * Holds the node names a replication may run on, serialized by Jackson as a single nodes property;
 * a null or empty list means no restriction.
 */
package org.renvano.internal.cdc.api.replication;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.Nullable;

/** Replication execution nodes. */
public class CdcReplicationExecNodes {
    @Nullable
    private List<String> nodes;

    public CdcReplicationExecNodes() {
    }

    @JsonCreator
    public CdcReplicationExecNodes(@Nullable List<String> nodes) {
        this.nodes = nodes;
    }

    @JsonGetter("nodes")
    @Nullable
    public List<String> nodes() {
        return nodes;
    }

    /**
     * Ignored by Jackson so no extra property appears in the output; of() with no arguments also
     * gives an any value.
     */
    @JsonIgnore
    public boolean isAny() {
        return nodes == null || nodes.isEmpty(); // Null or empty means any.
    }

    public static CdcReplicationExecNodes any() {
        return new CdcReplicationExecNodes(List.of());
    }

    /**
     * List.of throws NullPointerException on a null name, and the resulting list is unmodifiable.
     */
    public static CdcReplicationExecNodes of(String... nodes) {
        return new CdcReplicationExecNodes(List.of(nodes));
    }

    /**
     * Compares by exact class and list contents, so any() (empty list) and the no-argument
     * constructor (null list) are not equal, although both report isAny.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        CdcReplicationExecNodes that = (CdcReplicationExecNodes) o;
        return Objects.equals(nodes, that.nodes);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(nodes);
    }
}
