/*
 * Declares the asynchronous HTTP endpoints that list users, read one user and update one user,
 * exchanging UserDto bodies as JSON.
 */
package org.apache.ignite.internal.rest.api.rbac.user;

import io.micronaut.http.MediaType;
import io.micronaut.http.annotation.Body;
import io.micronaut.http.annotation.Consumes;
import io.micronaut.http.annotation.Get;
import io.micronaut.http.annotation.PathVariable;
import io.micronaut.http.annotation.Produces;
import io.micronaut.http.annotation.Put;
import io.micronaut.http.annotation.QueryValue;
import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;
import java.util.concurrent.CompletableFuture;
import org.jetbrains.annotations.Nullable;

/** Users, under {@code /management/v1/rbac/users}. */
@Tag(name = "users")
public interface UserManagementApi {
    /**
     * Without the role query parameter the argument binds as null. The operation ties that case to
     * listing every user, and a given role to listing only that role's users.
     */
    @Operation(operationId = "users", description = "Lists all users, or the users of a role.")
    @Get
    @Produces(MediaType.APPLICATION_JSON)
    CompletableFuture<Iterable<UserDto>> users(@QueryValue("role") @Nullable String role);

    @Operation(operationId = "user", description = "Returns a user.")
    @Get("{username}")
    @Produces(MediaType.APPLICATION_JSON)
    CompletableFuture<UserDto> user(@PathVariable("username") String username);

    /**
     * The path username names the user to change. The body is a whole UserDto whose displayName
     * and password carry the new values, and its own username field is separate from the path one.
     */
    @Operation(operationId = "updateUser", description = "Changes the display name or the password of a user.")
    @Put("{username}")
    @Consumes(MediaType.APPLICATION_JSON)
    CompletableFuture<Void> update(@PathVariable("username") String username, @Body UserDto user);
}
