/*
 * Carries a role name paired with a collection of Privilege values as one JSON object. Jackson
 * builds it through the annotated constructor and writes it back through the two getters, so
 * "roleName" and "privileges" must stay spelled the same in both places.
 */
package org.apache.ignite.internal.rest.api.rbac.privileges;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonProperty;
import io.swagger.v3.oas.annotations.media.Schema;
import java.util.Collection;

/** A role with its privileges. */
@Schema(description = "Role with its privileges.")
public class RolePrivileges {
    private final String roleName;

    /**
     * Holds the very collection handed to the constructor, with no copy and no null check, so
     * later changes to that collection show in the serialized output.
     */
    private final Collection<Privilege> privileges;

    @JsonCreator
    public RolePrivileges(@JsonProperty("roleName") String roleName, @JsonProperty("privileges") Collection<Privilege> privileges) {
        this.roleName = roleName;
        this.privileges = privileges;
    }

    @JsonGetter("roleName")
    public String roleName() {
        return roleName;
    }

    @JsonGetter("privileges")
    public Collection<Privilege> privileges() {
        return privileges;
    }
}
