/*
 * A user record with username, display name, password and role names, each under its own Gson key
 * and each with a getter, a plain setter and a fluent setter that returns this.
 */
package org.apache.ignite.rest.client.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/** A user with its roles. */
public class UserInfo {
    @SerializedName("username")
    private String username;

    @SerializedName("displayName")
    private String displayName;

    /**
     * Serialized under the key password like every other field; this class defines no toString, so
     * nothing here prints it.
     */
    @SerializedName("password")
    private String password;

    /**
     * Roles are plain name strings; the list is stored by reference, so changes to the caller's
     * list show through getRoles.
     */
    @SerializedName("roles")
    private List<String> roles;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public UserInfo username(String username) {
        this.username = username;
        return this;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public UserInfo displayName(String displayName) {
        this.displayName = displayName;
        return this;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public UserInfo password(String password) {
        this.password = password;
        return this;
    }

    public List<String> getRoles() {
        return roles;
    }

    public void setRoles(List<String> roles) {
        this.roles = roles;
    }

    /**
     * Fluent setter returning this so a user can be built in one chain.
     */
    public UserInfo roles(List<String> roles) {
        this.roles = roles;
        return this;
    }
}
