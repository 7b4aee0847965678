/*
 * Carries the JSON body of a snapshot creation request. A snapshot type and table names are
 * expected, while structure names, a point in time in epoch milliseconds, a destination and an
 * encryption provider may be null. Jackson builds it through the annotated constructor, and the
 * getters write the same property names back, so renaming only one side breaks the round trip.
 */
package org.apache.ignite.internal.rest.api.snapshot;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonProperty;
import java.util.Set;
import org.jetbrains.annotations.Nullable;

/** Request to create a snapshot. */
public class CreateCommand {
    private final SnapshotType snapshotType;
    private final Set<String> tableNames;
    private final @Nullable Set<String> structureNames;
    /**
     * Boxed Long so that an absent value stays null instead of becoming 0. A present value counts
     * milliseconds since the Unix epoch.
     */
    private final @Nullable Long timestampEpochMilli;
    private final @Nullable String destination;
    private final @Nullable String encryptionProvider;

    /** Constructor. */
    @JsonCreator
    public CreateCommand(
            @JsonProperty("snapshotType") SnapshotType snapshotType,
            @JsonProperty("tableNames") Set<String> tableNames,
            @JsonProperty("structureNames") @Nullable Set<String> structureNames,
            @JsonProperty("timestampEpochMilli") @Nullable Long timestampEpochMilli,
            @JsonProperty("destination") @Nullable String destination,
            @JsonProperty("encryptionProvider") @Nullable String encryptionProvider
    ) {
        // Each argument is stored as received, with no null or content check and no copy of the
        // sets.
        this.snapshotType = snapshotType;
        this.tableNames = tableNames;
        this.structureNames = structureNames;
        this.timestampEpochMilli = timestampEpochMilli;
        this.destination = destination;
        this.encryptionProvider = encryptionProvider;
    }

    @JsonGetter("snapshotType")
    public SnapshotType snapshotType() {
        return snapshotType;
    }

    @JsonGetter("tableNames")
    public Set<String> tableNames() {
        return tableNames;
    }

    @JsonGetter("structureNames")
    public @Nullable Set<String> structureNames() {
        return structureNames;
    }

    @JsonGetter("timestampEpochMilli")
    public @Nullable Long timestampEpochMilli() {
        return timestampEpochMilli;
    }

    @JsonGetter("destination")
    public @Nullable String destination() {
        return destination;
    }

    @JsonGetter("encryptionProvider")
    public @Nullable String encryptionProvider() {
        return encryptionProvider;
    }
}
