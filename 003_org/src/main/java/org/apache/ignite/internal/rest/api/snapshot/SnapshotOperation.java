/*
 * Reports the state of one snapshot operation as JSON for the operations endpoints. The annotated
 * constructor converts the operation text into SnapshotOperationType and the pathType text into
 * PathType. The getters write each field back under the same name. Nulls are omitted from the
 * output, so optional fields left unset on an entry do not appear.
 */
package org.apache.ignite.internal.rest.api.snapshot;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import java.util.Set;
import java.util.UUID;
import org.jetbrains.annotations.Nullable;

/** State of a snapshot operation: the cluster-wide state, or one node's state when {@code nodeName} is set. */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SnapshotOperation {
    private final UUID operationId;
    /**
     * Kept as free text rather than a typed value, so any status string passes through unchecked.
     */
    private final String status;
    private final SnapshotOperationType operation;
    private final long startTimeEpochMilli;
    /**
     * A boxed Long, so a missing value stays null and its key is dropped, whereas the primitive
     * startTimeEpochMilli is always written.
     */
    private final @Nullable Long timestampEpochMilli;
    private final @Nullable UUID targetSnapshotId;
    private final @Nullable UUID parentSnapshotId;
    /**
     * Not marked nullable, so both name sets are expected on every entry. An empty set is still
     * written as [], because NON_NULL drops only nulls.
     */
    private final Set<String> tableNames;
    private final Set<String> structureNames;
    private final @Nullable String description;
    /**
     * Null on a cluster-wide entry. numRows, uri and pathType are nullable too and disappear from
     * the output when unset.
     */
    private final @Nullable String nodeName;
    private final @Nullable Long numRows;
    private final @Nullable String uri;
    private final @Nullable PathType pathType;
    /**
     * A primitive boolean, so it is always written, even when false.
     */
    private final boolean force;

    /** Constructor. */
    @JsonCreator
    public SnapshotOperation(
            @JsonProperty("operationId") UUID operationId,
            @JsonProperty("status") String status,
            @JsonProperty("operation") String operation,
            @JsonProperty("startTimeEpochMilli") long startTimeEpochMilli,
            @JsonProperty("timestampEpochMilli") @Nullable Long timestampEpochMilli,
            @JsonProperty("targetSnapshotId") @Nullable UUID targetSnapshotId,
            @JsonProperty("parentSnapshotId") @Nullable UUID parentSnapshotId,
            @JsonProperty("tableNames") Set<String> tableNames,
            @JsonProperty("structureNames") Set<String> structureNames,
            @JsonProperty("description") @Nullable String description,
            @JsonProperty("nodeName") @Nullable String nodeName,
            @JsonProperty("numRows") @Nullable Long numRows,
            @JsonProperty("uri") @Nullable String uri,
            @JsonProperty("pathType") @Nullable String pathType,
            @JsonProperty("force") boolean force
    ) {
        this.operationId = operationId;
        this.status = status;
        // Unlike pathType, there is no null check before valueOf here, so the operation text is
        // handled as required input.
        this.operation = SnapshotOperationType.valueOf(operation);
        this.startTimeEpochMilli = startTimeEpochMilli;
        this.timestampEpochMilli = timestampEpochMilli;
        this.targetSnapshotId = targetSnapshotId;
        this.parentSnapshotId = parentSnapshotId;
        this.tableNames = tableNames;
        this.structureNames = structureNames;
        this.description = description;
        this.nodeName = nodeName;
        this.numRows = numRows;
        this.uri = uri;
        // pathType is optional: null stays null, while a non-null value must be an exact PathType
        // constant name. "LOCAL" gives PathType.LOCAL, whereas "local" makes Enum.valueOf throw
        // IllegalArgumentException and aborts construction.
        this.pathType = pathType == null ? null : PathType.valueOf(pathType);
        this.force = force;
    }

    @JsonGetter("operationId")
    public UUID operationId() {
        return operationId;
    }

    @JsonGetter("status")
    public String status() {
        return status;
    }

    @JsonGetter("operation")
    public SnapshotOperationType operation() {
        return operation;
    }

    @JsonGetter("startTimeEpochMilli")
    public long startTimeEpochMilli() {
        return startTimeEpochMilli;
    }

    @JsonGetter("timestampEpochMilli")
    public @Nullable Long timestampEpochMilli() {
        return timestampEpochMilli;
    }

    @JsonGetter("targetSnapshotId")
    public @Nullable UUID targetSnapshotId() {
        return targetSnapshotId;
    }

    @JsonGetter("parentSnapshotId")
    public @Nullable UUID parentSnapshotId() {
        return parentSnapshotId;
    }

    @JsonGetter("tableNames")
    public Set<String> tableNames() {
        return tableNames;
    }

    @JsonGetter("structureNames")
    public Set<String> structureNames() {
        return structureNames;
    }

    @JsonGetter("description")
    public @Nullable String description() {
        return description;
    }

    @JsonGetter("nodeName")
    public @Nullable String nodeName() {
        return nodeName;
    }

    @JsonGetter("numRows")
    public @Nullable Long numRows() {
        return numRows;
    }

    @JsonGetter("uri")
    public @Nullable String uri() {
        return uri;
    }

    @JsonGetter("pathType")
    public @Nullable PathType pathType() {
        return pathType;
    }

    @JsonGetter("force")
    public boolean force() {
        return force;
    }
}
