/*
 * Request body for starting or stopping a DC replication, carrying an all-tables flag, a list of
 * table names and a schema name under their Gson keys. The class stores each value as given and
 * checks no combination of them.
 */
package org.apache.ignite.rest.client.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/** Body of start and stop of a DC replication: the tables, or all. */
public class StartStopReplicationRequest {
    /**
     * A boxed Boolean, so it can stay null when never set, which is a third state apart from true
     * and false.
     */
    @SerializedName("allTables")
    private Boolean allTables;

    @SerializedName("tables")
    private List<String> tables;

    @SerializedName("schemaName")
    private String schemaName;

    public Boolean getAllTables() {
        return allTables;
    }

    public void setAllTables(Boolean allTables) {
        this.allTables = allTables;
    }

    /**
     * Fluent form of setAllTables that returns this, so calls chain, e.g. new
     * StartStopReplicationRequest().allTables(true).schemaName(name).
     */
    public StartStopReplicationRequest allTables(Boolean allTables) {
        this.allTables = allTables;
        return this;
    }

    public List<String> getTables() {
        return tables;
    }

    public void setTables(List<String> tables) {
        this.tables = tables;
    }

    public StartStopReplicationRequest tables(List<String> tables) {
        this.tables = tables;
        return this;
    }

    public String getSchemaName() {
        return schemaName;
    }

    public void setSchemaName(String schemaName) {
        this.schemaName = schemaName;
    }

    public StartStopReplicationRequest schemaName(String schemaName) {
        this.schemaName = schemaName;
        return this;
    }
}
