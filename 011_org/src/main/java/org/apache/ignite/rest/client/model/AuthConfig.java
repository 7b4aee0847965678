/*
 * Gson model of the credentials nested in CreateReplicationRequest as authConfig. Each field has a
 * plain getter, a setter and a fluent setter that returns this for chaining. Fields left null are
 * left out of the JSON, since the shared Gson does not serialize nulls.
 */
package org.apache.ignite.rest.client.model;

import com.google.gson.annotations.SerializedName;

/** Credentials for the source cluster. */
public class AuthConfig {
    @SerializedName("username")
    private String username;

    @SerializedName("password")
    private String password;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public AuthConfig username(String username) {
        this.username = username;
        return this;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public AuthConfig password(String password) {
        this.password = password;
        return this;
    }
}
