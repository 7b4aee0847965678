/*
 * Pairs role names with usernames for assigning or revoking roles, mapped by Gson under roleNames
 * and usernames. Each list has a getter, a void setter and a fluent setter that returns this.
 */
package org.apache.ignite.rest.client.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/** Roles to assign to or revoke from users. */
public class RoleAssignment {
    @SerializedName("roleNames")
    private List<String> roleNames;

    /**
     * The JSON key is usernames in lower case, and it must match the annotation value exactly for
     * the list to map.
     */
    @SerializedName("usernames")
    private List<String> usernames;

    public List<String> getRoleNames() {
        return roleNames;
    }

    public void setRoleNames(List<String> roleNames) {
        this.roleNames = roleNames;
    }

    public RoleAssignment roleNames(List<String> roleNames) {
        this.roleNames = roleNames;
        return this;
    }

    public List<String> getUsernames() {
        return usernames;
    }

    public void setUsernames(List<String> usernames) {
        this.usernames = usernames;
    }

    public RoleAssignment usernames(List<String> usernames) {
        this.usernames = usernames;
        return this;
    }
}
