/*
 * Micronaut HTTP contract for assigning roles to users and revoking them. Both operations take the
 * same RoleAssignment JSON body and complete asynchronously with no value.
 */
package org.apache.ignite.internal.rest.api.rbac.assignmens;

import io.micronaut.http.MediaType;
import io.micronaut.http.annotation.Body;
import io.micronaut.http.annotation.Consumes;
import io.micronaut.http.annotation.Post;
import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;
import java.util.concurrent.CompletableFuture;

/** Role assignments of users, under {@code /management/v1/rbac/roles}. */
@Tag(name = "roles")
public interface RoleAssignmentApi {
    @Operation(operationId = "assign", description = "Assigns roles to users.")
    @Post("assign")
    @Consumes(MediaType.APPLICATION_JSON)
    CompletableFuture<Void> assign(@Body RoleAssignment roleAssignment);

    /**
     * Takes the same body shape as assign. Its operation id is revokeRoles, distinct from the
     * revoke id used in PrivilegesApi.
     */
    @Operation(operationId = "revokeRoles", description = "Revokes roles from users.")
    @Post("revoke")
    @Consumes(MediaType.APPLICATION_JSON)
    CompletableFuture<Void> revoke(@Body RoleAssignment roleAssignment);
}
