/*
 * Bundles a list of PrivilegeOn entries with the role names they apply to, mapped by Gson under
 * privileges and roleNames. Both fields have getters, void setters and fluent setters that return
 * this for chaining.
 */
package org.apache.ignite.rest.client.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/** Privileges to grant to or revoke from roles. */
public class PrivilegeAssignment {
    @SerializedName("privileges")
    private List<PrivilegeOn> privileges;

    /**
     * Role names are plain strings, and duplicates or empty lists pass through here unchecked.
     */
    @SerializedName("roleNames")
    private List<String> roleNames;

    public List<PrivilegeOn> getPrivileges() {
        return privileges;
    }

    public void setPrivileges(List<PrivilegeOn> privileges) {
        this.privileges = privileges;
    }

    public PrivilegeAssignment privileges(List<PrivilegeOn> privileges) {
        this.privileges = privileges;
        return this;
    }

    public List<String> getRoleNames() {
        return roleNames;
    }

    public void setRoleNames(List<String> roleNames) {
        this.roleNames = roleNames;
    }

    public PrivilegeAssignment roleNames(List<String> roleNames) {
        this.roleNames = roleNames;
        return this;
    }
}
