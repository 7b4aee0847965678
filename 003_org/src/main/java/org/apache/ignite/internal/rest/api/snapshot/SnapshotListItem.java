/*
 * Describes one snapshot in the list returned by the snapshot list endpoint. Jackson builds it
 * through the annotated constructor and writes each getter under the same property name. Because
 * nulls are omitted on output, a null optional field is left out of the JSON rather than written
 * as null. uriType is the only field converted on the way in, from text to PathType.
 */
package org.apache.ignite.internal.rest.api.snapshot;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import java.util.Set;
import java.util.UUID;
import org.jetbrains.annotations.Nullable;

/** A snapshot found at a snapshot URI; the optional columns are null when not asked for. */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SnapshotListItem {
    private final UUID id;
    /**
     * Null for a snapshot with no parent. The parentId key is then left out of the output.
     */
    private final @Nullable UUID parentId;
    private final SnapshotType type;
    /**
     * A primitive long, so it is always written, even when it is 0.
     */
    private final long creationTime;
    private final String uriName;
    private final PathType uriType;
    private final @Nullable String uri;
    /**
     * Node counts and node name sets are kept side by side as target and actual values. Each one
     * stays null, and so absent from the JSON, unless the producer fills it.
     */
    private final @Nullable Integer targetNodeSize;
    private final @Nullable Integer actualNodeSize;
    private final @Nullable Set<String> targetNodeNames;
    private final @Nullable Set<String> actualNodeNames;
    /**
     * A boxed Integer so it can be null and omitted. It is stored independently of tableNames, and
     * the constructor does not check that the two agree.
     */
    private final @Nullable Integer tableNumber;
    private final @Nullable Set<String> tableNames;

    /** Constructor. */
    @JsonCreator
    public SnapshotListItem(
            @JsonProperty("id") UUID id,
            @JsonProperty("parentId") @Nullable UUID parentId,
            @JsonProperty("type") SnapshotType type,
            @JsonProperty("creationTime") long creationTime,
            @JsonProperty("uriName") String uriName,
            @JsonProperty("uriType") String uriType,
            @JsonProperty("uri") @Nullable String uri,
            @JsonProperty("targetNodeSize") @Nullable Integer targetNodeSize,
            @JsonProperty("actualNodeSize") @Nullable Integer actualNodeSize,
            @JsonProperty("targetNodeNames") @Nullable Set<String> targetNodeNames,
            @JsonProperty("actualNodeNames") @Nullable Set<String> actualNodeNames,
            @JsonProperty("tableNumber") @Nullable Integer tableNumber,
            @JsonProperty("tableNames") @Nullable Set<String> tableNames
    ) {
        this.id = id;
        this.parentId = parentId;
        this.type = type;
        this.creationTime = creationTime;
        this.uriName = uriName;
        // The text must be an exact PathType constant name, LOCAL or REMOTE, for Enum.valueOf to
        // accept it. "REMOTE" gives PathType.REMOTE, while "remote" throws
        // IllegalArgumentException because the match is case-sensitive, and a null throws
        // NullPointerException. Either failure aborts construction of the item.
        this.uriType = PathType.valueOf(uriType);
        this.uri = uri;
        this.targetNodeSize = targetNodeSize;
        this.actualNodeSize = actualNodeSize;
        this.targetNodeNames = targetNodeNames;
        this.actualNodeNames = actualNodeNames;
        this.tableNumber = tableNumber;
        this.tableNames = tableNames;
    }

    @JsonGetter("id")
    public UUID id() {
        return id;
    }

    @JsonGetter("parentId")
    public @Nullable UUID parentId() {
        return parentId;
    }

    @JsonGetter("type")
    public SnapshotType type() {
        return type;
    }

    @JsonGetter("creationTime")
    public long creationTime() {
        return creationTime;
    }

    @JsonGetter("uriName")
    public String uriName() {
        return uriName;
    }

    @JsonGetter("uriType")
    public PathType uriType() {
        return uriType;
    }

    @JsonGetter("uri")
    public @Nullable String uri() {
        return uri;
    }

    @JsonGetter("targetNodeSize")
    public @Nullable Integer targetNodeSize() {
        return targetNodeSize;
    }

    @JsonGetter("actualNodeSize")
    public @Nullable Integer actualNodeSize() {
        return actualNodeSize;
    }

    @JsonGetter("targetNodeNames")
    public @Nullable Set<String> targetNodeNames() {
        return targetNodeNames;
    }

    @JsonGetter("actualNodeNames")
    public @Nullable Set<String> actualNodeNames() {
        return actualNodeNames;
    }

    @JsonGetter("tableNumber")
    public @Nullable Integer tableNumber() {
        return tableNumber;
    }

    @JsonGetter("tableNames")
    public @Nullable Set<String> tableNames() {
        return tableNames;
    }
}
