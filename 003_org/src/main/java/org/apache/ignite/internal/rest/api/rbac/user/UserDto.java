/*
 * Carries a user as JSON: a required username plus an optional display name, password and set of
 * role names. Each is read through the annotated constructor and written through a getter under
 * the same property name. Optional reference fields stay null when the JSON leaves them out.
 */
package org.apache.ignite.internal.rest.api.rbac.user;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonProperty;
import io.swagger.v3.oas.annotations.media.Schema;
import java.util.Set;
import org.jetbrains.annotations.Nullable;

/** A user with its roles; the password is only sent to change it. */
@Schema(description = "User.")
public class UserDto {
    private final String username;

    @Nullable
    private final String displayName;

    /**
     * Null unless the caller sends a new password. The getter writes whatever value is held here.
     */
    @Nullable
    private final String password;

    /**
     * Null when no roles are given, which is a different value from an empty set.
     */
    @Nullable
    private final Set<String> roles;

    @JsonCreator
    public UserDto(@JsonProperty("username") String username, @JsonProperty("displayName") @Nullable String displayName,
            @JsonProperty("password") @Nullable String password, @JsonProperty("roles") @Nullable Set<String> roles) {
        this.username = username;
        this.displayName = displayName;
        this.password = password;
        this.roles = roles;
    }

    @JsonGetter("username")
    public String username() {
        return username;
    }

    @JsonGetter("displayName")
    public @Nullable String displayName() {
        return displayName;
    }

    @JsonGetter("password")
    public @Nullable String password() {
        return password;
    }

    @JsonGetter("roles")
    public @Nullable Set<String> roles() {
        return roles;
    }
}
