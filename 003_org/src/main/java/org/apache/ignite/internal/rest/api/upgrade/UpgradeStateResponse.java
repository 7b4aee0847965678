/*
 * Immutable response carrying the rolling upgrade state: the current version, the optional next
 * version, and the node names on each version. Jackson builds it through the annotated constructor
 * and writes it through the getters. The property names in those annotations match pairwise, so a
 * serialized value reads back into an equal one.
 */
package org.apache.ignite.internal.rest.api.upgrade;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonProperty;
import io.swagger.v3.oas.annotations.media.Schema;
import java.util.List;
import org.jetbrains.annotations.Nullable;

/** State of a rolling upgrade: versions and the nodes on each. */
@Schema(description = "Rolling upgrade state.")
public class UpgradeStateResponse {
    /**
     * The version the nodes in currentVersionNodes run.
     */
    private final String currentVersion;

    /**
     * Marked nullable, so callers must handle a response without a next version.
     */
    private final @Nullable String nextVersion;

    /**
     * Names of the nodes still on the current version; the list is stored as given, not copied.
     */
    private final List<String> currentVersionNodes;

    /**
     * Names of the nodes on the next version; stored as given, like the other list.
     */
    private final List<String> nextVersionNodes;

    /**
     * Each parameter is bound to a JSON property by name, so reordering the parameters does not
     * change deserialization, but renaming a property does.
     */
    @JsonCreator
    public UpgradeStateResponse(@JsonProperty("currentVersion") String currentVersion,
            @JsonProperty("nextVersion") @Nullable String nextVersion,
            @JsonProperty("currentVersionNodes") List<String> currentVersionNodes,
            @JsonProperty("nextVersionNodes") List<String> nextVersionNodes) {
        this.currentVersion = currentVersion;
        this.nextVersion = nextVersion;
        this.currentVersionNodes = currentVersionNodes;
        this.nextVersionNodes = nextVersionNodes;
    }

    /**
     * The getter name matches the constructor's property name, which keeps the JSON symmetric.
     */
    @JsonGetter("currentVersion")
    public String currentVersion() {
        return currentVersion;
    }

    @JsonGetter("nextVersion")
    public @Nullable String nextVersion() {
        return nextVersion;
    }

    @JsonGetter("currentVersionNodes")
    public List<String> currentVersionNodes() {
        return currentVersionNodes;
    }

    @JsonGetter("nextVersionNodes")
    public List<String> nextVersionNodes() {
        return nextVersionNodes;
    }
}
