/*
 * Body of SnapshotManagementApi.delete, holding only the snapshot id, set through a chainable
 * setter.
 */
package org.apache.ignite.rest.client.model;

import com.google.gson.annotations.SerializedName;
import java.util.UUID;

/** Request to delete a snapshot. */
public class DeleteCommand {
    @SerializedName("snapshotId")
    private UUID snapshotId;

    public DeleteCommand snapshotId(UUID snapshotId) {
        this.snapshotId = snapshotId;
        return this;
    }
}
