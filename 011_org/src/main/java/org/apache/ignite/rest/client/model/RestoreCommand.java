/*
 * Builds the body of a snapshot restore request through fluent setters that each return this.
 * There are no getters, so the fields are read only when Gson serializes the object by reflection.
 */
package org.apache.ignite.rest.client.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;
import java.util.UUID;

/** Request to restore a snapshot. */
public class RestoreCommand {
    @SerializedName("snapshotId")
    private UUID snapshotId;

    @SerializedName("tableNames")
    private List<String> tableNames;

    /**
     * Sent alongside tableNames, and each list is stored as passed, without copying.
     */
    @SerializedName("structureNames")
    private List<String> structureNames;

    @SerializedName("source")
    private String source;

    @SerializedName("decryptionProvider")
    private String decryptionProvider;

    /**
     * This is a primitive boolean, so it defaults to false and is always written, while unset
     * reference fields stay null and Gson omits nulls by default.
     */
    @SerializedName("force")
    private boolean force;

    public RestoreCommand snapshotId(UUID snapshotId) {
        this.snapshotId = snapshotId;
        return this;
    }

    public RestoreCommand tableNames(List<String> tableNames) {
        this.tableNames = tableNames;
        return this;
    }

    public RestoreCommand structureNames(List<String> structureNames) {
        this.structureNames = structureNames;
        return this;
    }

    public RestoreCommand source(String source) {
        this.source = source;
        return this;
    }

    public RestoreCommand decryptionProvider(String decryptionProvider) {
        this.decryptionProvider = decryptionProvider;
        return this;
    }

    public RestoreCommand force(boolean force) {
        this.force = force;
        return this;
    }
}
