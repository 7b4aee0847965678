/*
 * Reports one error of a replication: the worker node it arose on, the entry that failed, and a
 * message. ReplicationInfo holds a list of these, and each part is optional and stored as given.
 */
package org.apache.ignite.internal.rest.api.dcr;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonProperty;
import io.swagger.v3.oas.annotations.media.Schema;


import org.jetbrains.annotations.Nullable;

/** Error of a replication. */
@Schema(description = "Error of a replication.")
public class ReplicationError {
    /**
     * All three fields are nullable, so an error may name a node without an entry, or carry only a
     * message.
     */
    private final @Nullable String workerNode;

    private final @Nullable String failedEntry;

    private final @Nullable String message;

    @JsonCreator
    public ReplicationError(@JsonProperty("workerNode") @Nullable String workerNode, @JsonProperty("failedEntry") @Nullable String failedEntry, @JsonProperty("message") @Nullable String message) {
        this.workerNode = workerNode;
        this.failedEntry = failedEntry;
        this.message = message;
    }

    @JsonGetter("workerNode")
    public @Nullable String workerNode() {
        return workerNode;
    }

    @JsonGetter("failedEntry")
    public @Nullable String failedEntry() {
        return failedEntry;
    }

    @JsonGetter("message")
    public @Nullable String message() {
        return message;
    }

    /**
     * Prints all three fields, including failedEntry, so a logged error shows the failed entry's
     * text as it was reported.
     */
    @Override
    public String toString() {
        return "ReplicationError[" + "workerNode=" + workerNode + ", failedEntry=" + failedEntry + ", message=" + message + ']';
    }
}
