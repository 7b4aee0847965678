/*
 * Carries the JSON body of a snapshot restore request: the snapshot id, optional sets of table and
 * structure names, an optional source and decryption provider, and a force flag. Jackson builds it
 * through the annotated constructor and writes it back through getters under the same property
 * names.
 */
package org.apache.ignite.internal.rest.api.snapshot;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonProperty;
import java.util.Set;
import java.util.UUID;
import org.jetbrains.annotations.Nullable;

/** Request to restore a snapshot. */
public class RestoreCommand {
    private final UUID snapshotId;
    private final @Nullable Set<String> tableNames;
    private final @Nullable Set<String> structureNames;
    private final @Nullable String source;
    private final @Nullable String decryptionProvider;
    /**
     * A primitive boolean, so it can never be null. Under Jackson's default settings, a body
     * without force yields false.
     */
    private final boolean force;

    /** Constructor. */
    @JsonCreator
    public RestoreCommand(
            @JsonProperty("snapshotId") UUID snapshotId,
            @JsonProperty("tableNames") @Nullable Set<String> tableNames,
            @JsonProperty("structureNames") @Nullable Set<String> structureNames,
            @JsonProperty("source") @Nullable String source,
            @JsonProperty("decryptionProvider") @Nullable String decryptionProvider,
            @JsonProperty("force") boolean force
    ) {
        // Arguments are stored as given with no copying or checks, so null table and structure
        // sets stay null.
        this.snapshotId = snapshotId;
        this.tableNames = tableNames;
        this.structureNames = structureNames;
        this.source = source;
        this.decryptionProvider = decryptionProvider;
        this.force = force;
    }

    @JsonGetter("snapshotId")
    public UUID snapshotId() {
        return snapshotId;
    }

    @JsonGetter("tableNames")
    public @Nullable Set<String> tableNames() {
        return tableNames;
    }

    @JsonGetter("structureNames")
    public @Nullable Set<String> structureNames() {
        return structureNames;
    }

    @JsonGetter("source")
    public @Nullable String source() {
        return source;
    }

    @JsonGetter("decryptionProvider")
    public @Nullable String decryptionProvider() {
        return decryptionProvider;
    }

    @JsonGetter("force")
    public boolean force() {
        return force;
    }
}
