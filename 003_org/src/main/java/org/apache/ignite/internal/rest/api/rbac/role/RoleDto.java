/*
 * Wraps a single role name for JSON. The constructor reads the "roleName" property and the getter
 * writes it, so request bodies and responses share one shape.
 */
package org.apache.ignite.internal.rest.api.rbac.role;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonProperty;
import io.swagger.v3.oas.annotations.media.Schema;

/** A role. */
@Schema(description = "Role.")
public class RoleDto {
    private final String roleName;

    @JsonCreator
    public RoleDto(@JsonProperty("roleName") String roleName) {
        this.roleName = roleName;
    }

    @JsonGetter("roleName")
    public String roleName() {
        return roleName;
    }
}
