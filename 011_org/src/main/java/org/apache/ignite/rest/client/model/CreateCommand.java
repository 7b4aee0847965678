/*
 * Body of SnapshotManagementApi.create, built only through fluent setters that return this; it has
 * no getters. Gson writes it through @SerializedName and omits any field left null, so only the
 * options that were set are sent.
 */
package org.apache.ignite.rest.client.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/** Request to create a snapshot. */
public class CreateCommand {
    @SerializedName("snapshotType")
    private SnapshotType snapshotType;

    @SerializedName("tableNames")
    private List<String> tableNames;

    @SerializedName("structureNames")
    private List<String> structureNames;

    /**
     * A boxed Long, so an unset timestamp stays null and is left out of the request.
     */
    @SerializedName("timestampEpochMilli")
    private Long timestampEpochMilli;

    @SerializedName("destination")
    private String destination;

    @SerializedName("encryptionProvider")
    private String encryptionProvider;

    public CreateCommand snapshotType(SnapshotType snapshotType) {
        this.snapshotType = snapshotType;
        return this;
    }

    public CreateCommand tableNames(List<String> tableNames) {
        this.tableNames = tableNames;
        return this;
    }

    public CreateCommand structureNames(List<String> structureNames) {
        this.structureNames = structureNames;
        return this;
    }

    public CreateCommand timestampEpochMilli(Long timestampEpochMilli) {
        this.timestampEpochMilli = timestampEpochMilli;
        return this;
    }

    public CreateCommand destination(String destination) {
        this.destination = destination;
        return this;
    }

    public CreateCommand encryptionProvider(String encryptionProvider) {
        this.encryptionProvider = encryptionProvider;
        return this;
    }
}
