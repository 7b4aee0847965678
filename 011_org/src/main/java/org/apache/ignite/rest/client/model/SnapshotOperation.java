/*
 * Read-only view of a snapshot operation as returned in JSON. Gson fills the private fields by
 * reflection, and only getters exist, so code cannot change an instance after parsing.
 */
package org.apache.ignite.rest.client.model;

import com.google.gson.annotations.SerializedName;
import java.util.Set;
import java.util.UUID;

/** A snapshot operation, cluster-wide or on one node. */
public class SnapshotOperation {
    @SerializedName("operationId")
    private UUID operationId;

    @SerializedName("status")
    private String status;

    @SerializedName("operation")
    private String operation;

    /**
     * This is a primitive long, so a response without this key yields 0 rather than null.
     */
    @SerializedName("startTimeEpochMilli")
    private long startTimeEpochMilli;

    @SerializedName("targetSnapshotId")
    private UUID targetSnapshotId;

    /**
     * This is a Set, so Gson builds a set from the JSON array and repeated table names collapse
     * into one entry.
     */
    @SerializedName("tableNames")
    private Set<String> tableNames;

    @SerializedName("description")
    private String description;

    @SerializedName("nodeName")
    private String nodeName;

    public UUID getOperationId() {
        return operationId;
    }

    public String getStatus() {
        return status;
    }

    public String getOperation() {
        return operation;
    }

    public long getStartTimeEpochMilli() {
        return startTimeEpochMilli;
    }

    public UUID getTargetSnapshotId() {
        return targetSnapshotId;
    }

    public Set<String> getTableNames() {
        return tableNames;
    }

    public String getDescription() {
        return description;
    }

    public String getNodeName() {
        return nodeName;
    }
}
