/*
 * Immutable privilege made of an action and an optional target. Its value equality lets Sets of
 * privileges, as in PrivilegeAssignment, hold each pair once.
 */
package org.apache.ignite.internal.rest.api.rbac.privileges;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonProperty;
import io.swagger.v3.oas.annotations.media.Schema;
import java.util.Objects;
import org.jetbrains.annotations.Nullable;

/** A privilege: action (or action alias) name and the object it applies to; no object means the cluster. */
@Schema(description = "Privilege.")
public class Privilege {
    private final String action;

    /**
     * Null when the JSON omits on or sends it as null.
     */
    @Nullable
    private final String on;

    @JsonCreator
    public Privilege(@JsonProperty("action") String action, @JsonProperty("on") @Nullable String on) {
        this.action = action;
        this.on = on;
    }

    @JsonGetter("action")
    public String action() {
        return action;
    }

    @JsonGetter("on")
    @Nullable
    public String on() {
        return on;
    }

    @Override
    public boolean equals(Object o) {
        // Compares on with Objects.equals, so two privileges without a target are equal when their
        // actions match. hashCode hashes the same pair.
        return o instanceof Privilege && action.equals(((Privilege) o).action) && Objects.equals(on, ((Privilege) o).on);
    }

    @Override
    public int hashCode() {
        return Objects.hash(action, on);
    }
}
