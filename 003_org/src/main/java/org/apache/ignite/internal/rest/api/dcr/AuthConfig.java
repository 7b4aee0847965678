/*
 * Holds the optional username and password for the source cluster of a replication, bound from and
 * written to JSON by property name.
 */
package org.apache.ignite.internal.rest.api.dcr;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonProperty;
import io.swagger.v3.oas.annotations.media.Schema;


import org.jetbrains.annotations.Nullable;

/** Authentication at the source cluster. */
@Schema(description = "Authentication at the source cluster.")
public class AuthConfig {
    private final @Nullable String username;

    private final @Nullable String password;

    @JsonCreator
    public AuthConfig(@JsonProperty("username") @Nullable String username, @JsonProperty("password") @Nullable String password) {
        this.username = username;
        this.password = password;
    }

    @JsonGetter("username")
    public @Nullable String username() {
        return username;
    }

    @JsonGetter("password")
    public @Nullable String password() {
        return password;
    }

    /**
     * Prints only the username and leaves the password out, even though the getter above still
     * exposes it to JSON. The toString of CreateReplicationRequest and of ReplicationInfo embeds
     * this one, so both inherit the omission.
     */
    @Override
    public String toString() {
        return "AuthConfig[" + "username=" + username + ']';
    }
}
