package org.renvano.internal.rbac.roles;

import java.util.Collection;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import org.apache.ignite.internal.util.CompletableFutures;
import org.renvano.internal.rbac.assignments.RoleAssignmentManagement;
import org.renvano.internal.rbac.assignments.exception.RoleAssignmentExistsException;
import org.renvano.internal.rbac.assignments.exception.RoleGrantedException;
import org.renvano.internal.rbac.authorization.Authorizer;
import org.renvano.internal.rbac.privileges.Action;
import org.renvano.internal.rbac.privileges.Privilege;
import org.renvano.internal.rbac.roles.exception.RoleAlreadyExistsException;
import org.renvano.internal.rbac.roles.exception.RoleNotFoundException;
import org.renvano.internal.rbac.roles.exception.RoleValidationException;
import org.renvano.internal.rbac.users.exception.SystemUserModificationException;

/**
 * Implementation of {@link RoleManagement} interface.
 * This class provides methods for managing roles, including creating, dropping, finding roles by name,
 * and finding all roles. It also uses an authorizer for authorization purposes and interacts with a
 * {@link RoleStore} for persistence and a {@link RoleAssignmentManagement} for role assignment operations.
 *
 */
public class RoleManagementImpl implements RoleManagement {
    /** Role store associated with this management. */
    private final RoleStore roleStore;

    /** Role assignment management associated with this management. */
    private final RoleAssignmentManagement roleAssignmentManagement;

    /** Authorizer used for authorization checks. */
    private final Authorizer authorizer;

    /**
     * Constructs a new RoleManagementImpl with the specified role store, role assignment management, and authorizer.
     *
     * @param roleStore the role store associated with this management.
     * @param roleAssignmentManagement the role assignment management associated with this management.
     * @param authorizer the authorizer used for authorization checks.
     */
    public RoleManagementImpl(RoleStore roleStore, RoleAssignmentManagement roleAssignmentManagement, Authorizer authorizer) {
        this.roleStore = roleStore;
        this.roleAssignmentManagement = roleAssignmentManagement;
        this.authorizer = authorizer;
    }

    /**
     * Asynchronously creates a new role.
     *
     * @param role the role to be created.
     * @throws RoleValidationException if the role name is invalid or disallowed.
     * @throws RoleAlreadyExistsException if a role with the same name already exists.
     * @return a CompletableFuture that completes when the role has been successfully created.
     */
    @Override
    public CompletableFuture<Void> createAsync(Role role) {
        // The name checks run inside the supplier, so they only take effect after CREATE_ROLE is
        // authorized.
        return authorizer.authorizeThenCompose(Action.CREATE_ROLE, () -> {
            checkBypassRoleModification(role.name(), "create");
            return roleStore.putIfNotExists(role.name(), role).thenAccept(res -> {
                switch (res) {
                    case SUCCESS:
                        return;
                    case ROLE_EXISTS:
                        throw new RoleAlreadyExistsException(role.name());
                    default:
                        throw new IllegalStateException("Unexpected operation result: " + res);
                }
            });
        });
    }

    /**
     * Asynchronously drops a role.
     *
     * @param roleName the name of the role to be dropped.
     * @param withRevoke whether to revoke existing authorizations granting this role before dropping it.
     * @throws RoleGrantedException if the role is already granted and cannot be dropped.
     * @throws RoleNotFoundException if the role could not be found.
     * @throws RoleValidationException if the role is disallowed.
     * @throws RoleAssignmentExistsException if a role assigned with any user and {@code withRevoke} is set to false
     * @return a CompletableFuture that completes when the role has been successfully dropped.
     */
    @Override
    public CompletableFuture<Void> dropAsync(String roleName, boolean withRevoke) {
        // Both DROP_ROLE and READ_ROLE must be held. Holding only one of them is not enough.
        Set<Privilege> requiredPrivileges = Set.of(Privilege.fromAction(Action.DROP_ROLE), Privilege.fromAction(Action.READ_ROLE));
        return authorizer.authorizeThenCompose(requiredPrivileges, () -> {
            // The bypass-role check comes first and throws SystemUserModificationException. The
            // super-role check follows and throws RoleValidationException. Both ignore case.
            checkBypassRoleModification(roleName, "drop");
            checkSuperRoleDrop(roleName);
            // Assignments are resolved before removal. If users hold the role and withRevoke is
            // false, the drop fails and the role stays. If the revoke itself fails, removal is
            // never attempted. The two steps are not atomic: a revoke can succeed and the removal
            // still fail afterwards.
            return roleAssignmentManagement.usernamesByRoleAsync(roleName)
                    .thenCompose(usernames -> {
                        // With no assigned users, withRevoke has no effect and removal proceeds
                        // directly.
                        if (usernames.isEmpty()) {
                            return CompletableFutures.nullCompletedFuture();
                        }
                        if (withRevoke) {
                            return roleAssignmentManagement.revokeAsync(Set.of(roleName), usernames);
                        } else {
                            return CompletableFuture.failedFuture(new RoleAssignmentExistsException(roleName));
                        }
                    })
                    .thenCompose(ignore -> roleStore.removeIfExists(roleName).thenAccept(res -> {
                        switch (res) {
                            case SUCCESS:
                                return;
                            case ROLE_GRANTED:
                                throw new RoleGrantedException(roleName);
                            case ROLE_NOT_FOUND:
                                throw new RoleNotFoundException(roleName);
                            default:
                                throw new IllegalStateException("Unexpected operation result: " + res);
                        }
                    }));
        });
    }

    /**
     * Asynchronously finds a role by its name.
     *
     * @param roleName the name of the role to be found.
     * @throws RoleNotFoundException if the role could not be found.
     * @return a CompletableFuture containing the role.
     */
    @Override
    public CompletableFuture<Role> findByNameAsync(String roleName) {
        return authorizer.authorizeAsync(Action.READ_ROLE).thenApply(unused -> {
            // A missing role fails the future with RoleNotFoundException instead of completing
            // with null.
            var role = roleStore.get(roleName);
            if (role == null) {
                throw new RoleNotFoundException(roleName);
            }

            return role;
        });
    }

    /**
     * Asynchronously finds all roles.
     *
     * @return a CompletableFuture containing a collection of all roles.
     */
    @Override
    public CompletableFuture<Collection<Role>> findAllAsync() {
        return authorizer.authorizeAsync(Action.READ_ROLE).thenApply(unused -> roleStore.getAll());
    }

    /**
     * The comparison ignores case, so any spelling of this role name is refused on both create and
     * drop.
     */
    private static void checkBypassRoleModification(String roleName, String operation) {
        if ("renvano-system-bypass".equalsIgnoreCase(roleName)) {
            throw new SystemUserModificationException("Cannot " + operation + " the system role renvano-system-bypass");
        }
    }

    private static void checkSuperRoleDrop(String roleName) {
        if ("system".equalsIgnoreCase(roleName)) {
            throw new RoleValidationException("Cannot drop the super role system");
        }
    }
}
