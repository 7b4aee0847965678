/*
 * Immutable JSON wrapper of a node's version string.
 */
package org.apache.ignite.internal.rest.api.node;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonProperty;
import io.swagger.v3.oas.annotations.media.Schema;

/** Build version of a node. */
@Schema(description = "Node version.")
public class NodeVersion {
    private final String version;

    @JsonCreator
    public NodeVersion(@JsonProperty("version") String version) {
        this.version = version;
    }

    @Schema(description = "Node version.")
    @JsonGetter("version")
    public String version() {
        return version;
    }

    /**
     * Returns the bare version text, so printing the object shows only the version, with no class
     * name or field label.
     */
    @Override
    public String toString() {
        return version;
    }
}
