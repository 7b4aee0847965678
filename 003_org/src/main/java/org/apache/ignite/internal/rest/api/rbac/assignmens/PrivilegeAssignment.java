/*
 * Immutable JSON body pairing a set of privileges with a set of role names. PrivilegesApi's grant
 * and revoke operations take it as their body.
 */
package org.apache.ignite.internal.rest.api.rbac.assignmens;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonProperty;
import io.swagger.v3.oas.annotations.media.Schema;
import java.util.Set;
import org.apache.ignite.internal.rest.api.rbac.privileges.Privilege;

/** Privileges to grant to or revoke from roles. */
@Schema(description = "Privileges and the roles they are granted to or revoked from.")
public class PrivilegeAssignment {
    private final Set<Privilege> privileges;

    private final Set<String> roleNames;

    /**
     * Both collections are Sets. When Jackson fills them, a repeated privilege (compared by action
     * and on) or a repeated role name collapses into one entry.
     */
    @JsonCreator
    public PrivilegeAssignment(@JsonProperty("privileges") Set<Privilege> privileges, @JsonProperty("roleNames") Set<String> roleNames) {
        this.privileges = privileges;
        this.roleNames = roleNames;
    }

    @JsonGetter("privileges")
    public Set<Privilege> privileges() {
        return privileges;
    }

    @JsonGetter("roleNames")
    public Set<String> roleNames() {
        return roleNames;
    }
}
