/*
 * Immutable JSON body that selects the tables a replication start or stop applies to: an
 * all-tables flag, a list of table names and a schema name, each of which may be absent. Jackson
 * builds it through the annotated constructor and writes it back through the getters under the
 * same names.
 */
package org.apache.ignite.internal.rest.api.dcr;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonProperty;
import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/** Request to start or stop the replication of tables. */
@Schema(description = "Request to start or stop the replication of tables.")
public class StartStopReplicationRequest {
    /**
     * Boxed Boolean, so an absent property stays null and can be told apart from an explicit
     * false.
     */
    private final @Nullable Boolean allTables;

    private final @Nullable List<String> tables;

    private final @Nullable String schemaName;

    @JsonCreator
    public StartStopReplicationRequest(@JsonProperty("allTables") @Nullable Boolean allTables, @JsonProperty("tables") @Nullable List<String> tables, @JsonProperty("schemaName") @Nullable String schemaName) {
        this.allTables = allTables;
        this.tables = tables;
        this.schemaName = schemaName;
    }

    @JsonGetter("allTables")
    public @Nullable Boolean allTables() {
        return allTables;
    }

    @JsonGetter("tables")
    public @Nullable List<String> tables() {
        return tables;
    }

    @JsonGetter("schemaName")
    public @Nullable String schemaName() {
        return schemaName;
    }

    @Override
    public String toString() {
        return "StartStopReplicationRequest[" + "allTables=" + allTables + ", tables=" + tables + ", schemaName=" + schemaName + ']';
    }
}
