/*
 * Assigns roles to users and revokes them over REST. The role names and usernames of the request
 * body go unchanged to RoleAssignmentManagement, inside secured so that the management's checks
 * run under the calling user's context, or the system context when nobody is authenticated.
 * cleanResources clears the management reference.
 */
package org.renvano.internal.rest.rbac.assignments;

import io.micronaut.http.annotation.Controller;
import io.micronaut.security.utils.SecurityService;
import java.util.concurrent.CompletableFuture;
import org.apache.ignite.internal.rest.ResourceHolder;
import org.apache.ignite.internal.rest.api.rbac.assignmens.RoleAssignment;
import org.apache.ignite.internal.rest.api.rbac.assignmens.RoleAssignmentApi;
import org.renvano.internal.rbac.assignments.RoleAssignmentManagement;
import org.renvano.internal.rest.SecurityContextAware;

/**
 * REST controller implementation to assign roles to users and revoke them.
 */
@Controller("/management/v1/rbac/roles")
public class RoleAssignmentController implements RoleAssignmentApi, ResourceHolder, SecurityContextAware {
    /**
     * Not final because cleanResources clears it.
     */
    private RoleAssignmentManagement roleAssignmentManagement;

    private final SecurityService securityService;

    public RoleAssignmentController(RoleAssignmentManagement roleAssignmentManagement, SecurityService securityService) {
        this.roleAssignmentManagement = roleAssignmentManagement;
        this.securityService = securityService;
    }

    @Override
    public CompletableFuture<Void> assign(RoleAssignment roleAssignment) {
        // Both collections are passed as they arrive; what duplicates or empty collections mean is
        // decided by the management.
        return secured(() -> roleAssignmentManagement.assignAsync(roleAssignment.roleNames(), roleAssignment.usernames()));
    }

    @Override
    public CompletableFuture<Void> revoke(RoleAssignment roleAssignment) {
        // Revoke mirrors assign: same argument order, same security context.
        return secured(() -> roleAssignmentManagement.revokeAsync(roleAssignment.roleNames(), roleAssignment.usernames()));
    }

    @Override
    public void cleanResources() {
        roleAssignmentManagement = null;
    }

    @Override
    public SecurityService securityService() {
        return securityService;
    }
}
