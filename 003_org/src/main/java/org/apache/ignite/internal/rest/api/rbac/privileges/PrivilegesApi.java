/*
 * Micronaut HTTP contract for role privileges. It lists every role with its privileges, lists one
 * role's privileges, and grants or revokes a PrivilegeAssignment. All calls complete
 * asynchronously; reads produce JSON and writes consume JSON.
 */
package org.apache.ignite.internal.rest.api.rbac.privileges;

import io.micronaut.http.MediaType;
import io.micronaut.http.annotation.Body;
import io.micronaut.http.annotation.Consumes;
import io.micronaut.http.annotation.Get;
import io.micronaut.http.annotation.PathVariable;
import io.micronaut.http.annotation.Post;
import io.micronaut.http.annotation.Produces;
import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;
import java.util.concurrent.CompletableFuture;
import org.apache.ignite.internal.rest.api.rbac.assignmens.PrivilegeAssignment;

/** Privileges of roles, under {@code /management/v1/rbac/pg}. */
@Tag(name = "privileges")
public interface PrivilegesApi {
    /**
     * A bare Get with no path segment, so it answers at the controller's base path itself.
     */
    @Operation(operationId = "rolesWithPrivileges", description = "Lists all roles with their privileges.")
    @Get
    @Produces(MediaType.APPLICATION_JSON)
    CompletableFuture<Iterable<RolePrivileges>> rolesWithPrivileges();

    /**
     * The role name is the single path segment after the base. Because grant and revoke are POST
     * routes, a GET to grant is read as a role named grant.
     */
    @Operation(operationId = "privileges", description = "Lists the privileges of a role.")
    @Get("{roleName}")
    @Produces(MediaType.APPLICATION_JSON)
    CompletableFuture<Iterable<Privilege>> privileges(@PathVariable("roleName") String roleName);

    @Operation(operationId = "grant", description = "Grants privileges to roles.")
    @Post("grant")
    @Consumes(MediaType.APPLICATION_JSON)
    CompletableFuture<Void> grant(@Body PrivilegeAssignment privilegeAssignment);

    @Operation(operationId = "revoke", description = "Revokes privileges from roles.")
    @Post("revoke")
    @Consumes(MediaType.APPLICATION_JSON)
    CompletableFuture<Void> revoke(@Body PrivilegeAssignment privilegeAssignment);
}
