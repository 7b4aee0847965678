/*
 * Carries the id of the snapshot to delete as a JSON object with one snapshotId field. Jackson
 * reads it from a UUID string and writes it back in the same form.
 */
package org.apache.ignite.internal.rest.api.snapshot;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonProperty;
import java.util.UUID;

/** Request to delete a snapshot. */
public class DeleteCommand {
    private final UUID snapshotId;

    @JsonCreator
    public DeleteCommand(@JsonProperty("snapshotId") UUID snapshotId) {
        this.snapshotId = snapshotId;
    }

    @JsonGetter("snapshotId")
    public UUID snapshotId() {
        return snapshotId;
    }
}
