/*
 * Immutable JSON pair of a table name and its replication status, built by Jackson through the
 * annotated constructor and written back through the getters.
 */
package org.apache.ignite.internal.rest.api.dcr;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonProperty;
import io.swagger.v3.oas.annotations.media.Schema;


import org.jetbrains.annotations.Nullable;

/** Replication status of a table. */
@Schema(description = "Replication status of a table.")
public class TableStatus {
    private final @Nullable String name;

    private final @Nullable ReplicationStatus status;

    /**
     * A status string must match one of the ReplicationStatus constant names for Jackson to bind
     * it. Either field is null when its property is missing.
     */
    @JsonCreator
    public TableStatus(@JsonProperty("name") @Nullable String name, @JsonProperty("status") @Nullable ReplicationStatus status) {
        this.name = name;
        this.status = status;
    }

    @JsonGetter("name")
    public @Nullable String name() {
        return name;
    }

    @JsonGetter("status")
    public @Nullable ReplicationStatus status() {
        return status;
    }

    @Override
    public String toString() {
        return "TableStatus[" + "name=" + name + ", status=" + status + ']';
    }
}
