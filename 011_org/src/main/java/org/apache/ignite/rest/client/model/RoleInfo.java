/*
 * Describes one role for Gson mapping: its name, the users who hold it and its privileges as
 * PrivilegeInfo action-selector pairs. Each field has a getter, a void setter and a fluent setter
 * that returns this for chaining.
 */
package org.apache.ignite.rest.client.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/** A role with its users and privileges. */
public class RoleInfo {
    @SerializedName("roleName")
    private String roleName;

    @SerializedName("users")
    private List<String> users;

    /**
     * Uses PrivilegeInfo with a selector key, not the PrivilegeOn type that PrivilegeAssignment
     * sends with an on key.
     */
    @SerializedName("privileges")
    private List<PrivilegeInfo> privileges;

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public RoleInfo roleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    public List<String> getUsers() {
        return users;
    }

    public void setUsers(List<String> users) {
        this.users = users;
    }

    public RoleInfo users(List<String> users) {
        this.users = users;
        return this;
    }

    public List<PrivilegeInfo> getPrivileges() {
        return privileges;
    }

    public void setPrivileges(List<PrivilegeInfo> privileges) {
        this.privileges = privileges;
    }

    public RoleInfo privileges(List<PrivilegeInfo> privileges) {
        this.privileges = privileges;
        return this;
    }
}
