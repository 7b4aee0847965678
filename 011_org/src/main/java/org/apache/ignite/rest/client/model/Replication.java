/*
 * Describes a CDC replication for Gson mapping: its name, the sink and source it links by name,
 * its ReplicationMode, the nodes it runs on, its CdcReplicationStatus and any error context. Each
 * field has a getter and a fluent setter that returns this, and there are no void setters, so code
 * builds instances by chaining. toString renders every field on its own indented line.
 */
package org.apache.ignite.rest.client.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/** A CDC replication and its status. */
public class Replication {
    @SerializedName("name")
    private String name;

    @SerializedName("sinkName")
    private String sinkName;

    @SerializedName("sourceName")
    private String sourceName;

    /**
     * Gson maps ReplicationMode by constant name through its default enum handling, so the JSON
     * text must be exactly ALL or NEW_DATA.
     */
    @SerializedName("mode")
    private ReplicationMode mode;

    @SerializedName("executionNodes")
    private List<String> executionNodes;

    @SerializedName("status")
    private CdcReplicationStatus status;

    @SerializedName("errorContext")
    private String errorContext;

    public String getName() {
        return name;
    }

    public Replication name(String name) {
        this.name = name;
        return this;
    }

    public String getSinkName() {
        return sinkName;
    }

    public Replication sinkName(String sinkName) {
        this.sinkName = sinkName;
        return this;
    }

    public String getSourceName() {
        return sourceName;
    }

    public Replication sourceName(String sourceName) {
        this.sourceName = sourceName;
        return this;
    }

    public ReplicationMode getMode() {
        return mode;
    }

    public Replication mode(ReplicationMode mode) {
        this.mode = mode;
        return this;
    }

    public List<String> getExecutionNodes() {
        return executionNodes;
    }

    public Replication executionNodes(List<String> executionNodes) {
        this.executionNodes = executionNodes;
        return this;
    }

    public CdcReplicationStatus getStatus() {
        return status;
    }

    public Replication status(CdcReplicationStatus status) {
        this.status = status;
        return this;
    }

    public String getErrorContext() {
        return errorContext;
    }

    public Replication errorContext(String errorContext) {
        this.errorContext = errorContext;
        return this;
    }

    @Override
    public String toString() {
        // Nested values use their own toString and lists use List.toString, so null fields print
        // as the word null and multi-line nested text is not re-indented.
        return "class Replication {\n"
                + "    name: " + name + "\n"
                + "    sinkName: " + sinkName + "\n"
                + "    sourceName: " + sourceName + "\n"
                + "    mode: " + mode + "\n"
                + "    executionNodes: " + executionNodes + "\n"
                + "    status: " + status + "\n"
                + "    errorContext: " + errorContext + "\n"
                + "}";
    }
}
