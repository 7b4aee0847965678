/*
 * Declares the asynchronous HTTP endpoints that list, read, create and drop roles, exchanging
 * RoleDto bodies as JSON. An implementing controller completes the returned futures. For get and
 * delete, the role name in the path picks the role.
 */
package org.apache.ignite.internal.rest.api.rbac.role;

import io.micronaut.http.MediaType;
import io.micronaut.http.annotation.Body;
import io.micronaut.http.annotation.Consumes;
import io.micronaut.http.annotation.Delete;
import io.micronaut.http.annotation.Get;
import io.micronaut.http.annotation.PathVariable;
import io.micronaut.http.annotation.Post;
import io.micronaut.http.annotation.Produces;
import io.micronaut.http.annotation.QueryValue;
import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;
import java.util.concurrent.CompletableFuture;

/** Roles, under {@code /management/v1/rbac/roles}. */
@Tag(name = "roles")
public interface RoleManagementApi {
    @Operation(operationId = "roles", description = "Lists all roles.")
    @Get
    @Produces(MediaType.APPLICATION_JSON)
    CompletableFuture<Iterable<RoleDto>> roles();

    @Operation(operationId = "role", description = "Returns a role.")
    @Get("{roleName}")
    @Produces(MediaType.APPLICATION_JSON)
    CompletableFuture<RoleDto> role(@PathVariable("roleName") String roleName);

    /**
     * Completes with no body, and the new role comes only from the JSON roleName field.
     */
    @Operation(operationId = "createRole", description = "Creates a role.")
    @Post
    @Consumes(MediaType.APPLICATION_JSON)
    CompletableFuture<Void> create(@Body RoleDto role);

    /**
     * An absent revoke query parameter binds as false, so a plain DELETE drops the role without
     * first revoking it from users.
     */
    @Operation(operationId = "deleteRole", description = "Drops a role; with revoke, its assignments to users are revoked first.")
    @Delete("{roleName}")
    CompletableFuture<Void> delete(@PathVariable("roleName") String roleName,
            @QueryValue(value = "revoke", defaultValue = "false") boolean revoke);
}
