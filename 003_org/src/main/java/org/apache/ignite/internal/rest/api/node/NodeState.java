/*
 * Immutable JSON view of a node's name and its lifecycle State, built by Jackson through the
 * annotated constructor.
 */
package org.apache.ignite.internal.rest.api.node;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonProperty;
import io.swagger.v3.oas.annotations.media.Schema;

/** Name and state of a node. */
@Schema(description = "Node state.")
public class NodeState {
    private final String name;

    private final State state;

    /**
     * A state string must match STARTING, STARTED or STOPPING for Jackson to bind it. A missing
     * property leaves the field null.
     */
    @JsonCreator
    public NodeState(@JsonProperty("name") String name, @JsonProperty("state") State state) {
        this.name = name;
        this.state = state;
    }

    @Schema(description = "Unique node name.")
    @JsonGetter("name")
    public String name() {
        return name;
    }

    @Schema(description = "Node status.")
    @JsonGetter("state")
    public State state() {
        return state;
    }
}
