/*
 * Immutable JSON body pairing a set of role names with a set of usernames. RoleAssignmentApi's
 * assign and revoke both take it as their body.
 */
package org.apache.ignite.internal.rest.api.rbac.assignmens;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonProperty;
import io.swagger.v3.oas.annotations.media.Schema;
import java.util.Set;

/** Roles to assign to or revoke from users. */
@Schema(description = "Roles and the users they are assigned to or revoked from.")
public class RoleAssignment {
    private final Set<String> roleNames;

    private final Set<String> usernames;

    /**
     * Jackson reads each list into a Set, dropping repeated names. A property missing from the
     * body leaves its field null.
     */
    @JsonCreator
    public RoleAssignment(@JsonProperty("roleNames") Set<String> roleNames, @JsonProperty("usernames") Set<String> usernames) {
        this.roleNames = roleNames;
        this.usernames = usernames;
    }

    @JsonGetter("roleNames")
    public Set<String> roleNames() {
        return roleNames;
    }

    @JsonGetter("usernames")
    public Set<String> usernames() {
        return usernames;
    }
}
