package org.renvano.internal.rbac.privileges;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.Loggers;
import org.renvano.internal.rbac.AssignmentOperationResult;
import org.renvano.internal.rbac.authorization.Authorizer;
import org.renvano.internal.rbac.roles.Role;
import org.renvano.internal.rbac.roles.RoleStore;
import org.renvano.internal.rbac.roles.exception.RoleNotFoundException;
import org.renvano.internal.rbac.roles.exception.RoleValidationException;
import org.renvano.internal.rbac.store.OperationResultContainer;

/**
 * Implementation of the PrivilegeManagement interface that handles operations for managing
 * privileges for roles. This class is responsible for granting, revoking, and retrieving
 * privileges, ensuring that operations do not target a super role.
 *
 */
public class PrivilegeManagementImpl implements PrivilegeManagement {
    /** Logger. */
    private static final IgniteLogger LOG = Loggers.forClass(PrivilegeManagementImpl.class);

    /** Store, responsible for granting and revoking privileges to/from roles. */
    private final PrivilegeGrants privilegeGrantsStore;

    /** Store, responsible for role management. */
    private final RoleStore roleStore;

    /** Authorizer, responsible for authorizing actions. */
    private final Authorizer authorizer;

    /**
     * Constructs a new PrivilegeManagementImpl with the specified stores and authorizer.
     *
     * @param privilegeGrantsStore the store responsible for granting and revoking privileges.
     * @param roleStore the store responsible for role management.
     * @param authorizer the authorizer responsible for authorizing actions.
     */
    public PrivilegeManagementImpl(PrivilegeGrants privilegeGrantsStore, RoleStore roleStore, Authorizer authorizer) {
        // Each argument is stored as given, with no null check.
        this.privilegeGrantsStore = privilegeGrantsStore;
        this.roleStore = roleStore;
        this.authorizer = authorizer;
    }

    /**
     * Grants the specified privileges to the specified roles asynchronously. This method checks
     * if the authorizer is authorized to perform the GRANT_PRIVILEGE action before proceeding
     * with the grant operation. It also ensures that privileges are not granted to the super role.
     *
     * @param privileges the set of privileges to be granted.
     * @param roles the set of role names to which the privileges will be granted.
     * @return a CompletableFuture that completes when the operation is done.
     * @throws RoleValidationException if attempting to grant privileges to the super role.
     */
    @Override
    public CompletableFuture<Void> grantAsync(Set<Privilege> privileges, Set<String> roles) {
        // The super-role check runs before authorization. A request naming the super role
        // therefore fails with RoleValidationException even when the caller lacks GRANT_PRIVILEGE.
        // The match ignores case, so "SYSTEM" is rejected too. An empty role set passes.
        String superRole = superRole();
        if (superRole != null && roles.stream().anyMatch(superRole::equalsIgnoreCase)) {
            // The rejection is returned as a failed future rather than thrown, so callers only
            // ever see it through the returned future.
            return CompletableFuture.failedFuture(new RoleValidationException("Cannot grant privileges to the super role: " + superRole));
        }
        // The store call sits inside the supplier, so nothing is written unless GRANT_PRIVILEGE is
        // authorized. The store result is checked so that ROLE_NOT_FOUND fails the returned future
        // instead of completing it normally.
        return authorizer.authorizeThenCompose(Action.GRANT_PRIVILEGE, () ->
                privilegeGrantsStore.grant(privileges, roles)
                        .thenAccept(PrivilegeManagementImpl::processOperationResult));
    }

    /**
     * Grants the specified privilege alias to the specified roles asynchronously. This method converts
     * the privilege alias to a set of {@link Privilege} and then grants them to the specified roles.
     *
     * @param privilegeAlias the privilege alias to be granted.
     * @param roles the set of role names to which the privileges will be granted.
     * @return a CompletableFuture that completes when the operation is done.
     * @throws RoleValidationException if attempting to grant privileges to the super role.
     */
    @Override
    public CompletableFuture<Void> grantAsync(PrivilegeAlias privilegeAlias, Set<String> roles) {
        // This uses the same super-role guard and ordering as the set-based overload, so both
        // paths reject the same role names.
        String superRole = superRole();
        if (superRole != null && roles.stream().anyMatch(superRole::equalsIgnoreCase)) {
            return CompletableFuture.failedFuture(new RoleValidationException("Cannot grant privileges to the super role: " + superRole));
        }
        // The alias is expanded to privileges only after authorization succeeds.
        return authorizer.authorizeThenCompose(Action.GRANT_PRIVILEGE,
                () -> privilegeGrantsStore.grant(privilegeAlias.toPrivileges(), roles)
                        .thenAccept(PrivilegeManagementImpl::processOperationResult));
    }

    /**
     * Retrieves the set of privileges associated with the specified role asynchronously. This method
     * checks if the authorizer is authorized to perform the READ_ROLE action before proceeding.
     *
     * @param roleName the name of the role whose privileges are to be retrieved.
     * @return a CompletableFuture that completes with a set of privileges for the specified role.
     */
    @Override
    public CompletableFuture<Set<Privilege>> getPrivilegesAsync(String roleName) {
        // A missing role makes the future fail with RoleNotFoundException, wrapped by thenApply in
        // a CompletionException.
        return authorizer.authorizeAsync(Action.READ_ROLE).thenApply(unused -> {
            Role role = roleStore.get(roleName);
            if (role == null) {
                throw new RoleNotFoundException(roleName);
            }
            return role.privileges();
        });
    }

    /**
     * Retrieves the set of privileges associated with the specified set of role names asynchronously.
     * This method checks if the authorizer is authorized to perform the READ_ROLE action before proceeding.
     *
     * @param roleNames the set of role names whose privileges are to be retrieved.
     * @return a CompletableFuture that completes with a set of privileges for the specified roles.
     */
    @Override
    public CompletableFuture<Set<Privilege>> getPrivilegesAsync(Set<String> roleNames) {
        // Unlike the single-role lookup, there is no not-found check here. What happens to unknown
        // names is up to the store.
        return authorizer.authorizeAsync(Action.READ_ROLE).thenApply(unused -> roleStore.getPrivileges(roleNames));
    }

    /**
     * Retrieves a map of roles with their associated privileges asynchronously. This method
     * checks if the authorizer is authorized to perform the READ_ROLE action before proceeding.
     *
     * @return a CompletableFuture that completes with a map where keys are role names and
     *         values are sets of privileges associated with each role.
     */
    @Override
    public CompletableFuture<Map<String, Set<Privilege>>> getRolesWithPrivilegesAsync() {
        // Collectors.toMap throws IllegalStateException on a duplicate key. If the store returned
        // two roles with the same name, the future would fail instead of yielding a map.
        return authorizer.authorizeAsync(Action.READ_ROLE).thenApply(unused -> roleStore.getAll().stream()
                .collect(Collectors.toMap(Role::name, Role::privileges)));
    }

    /**
     * Revokes the specified privileges from the specified roles asynchronously. This method checks
     * if the authorizer is authorized to perform the REVOKE_PRIVILEGE action before proceeding
     * with the revoke operation. It also ensures that privileges are not revoked from the super role.
     *
     * @param privileges the set of privileges to be revoked.
     * @param roles the set of role names from which the privileges will be revoked.
     * @return a CompletableFuture that completes when the operation is done.
     * @throws RoleValidationException if attempting to revoke privileges from the super role.
     */
    @Override
    public CompletableFuture<Void> revokeAsync(Set<Privilege> privileges, Set<String> roles) {
        String superRole = superRole();
        if (superRole != null && roles.stream().anyMatch(superRole::equalsIgnoreCase)) {
            // Revocation is guarded the same way as granting. The super role is checked first,
            // ignoring case, and before REVOKE_PRIVILEGE is authorized.
            return CompletableFuture.failedFuture(new RoleValidationException("Cannot revoke privileges from the super role: " + superRole));
        }
        return authorizer.authorizeThenCompose(Action.REVOKE_PRIVILEGE,
                () -> privilegeGrantsStore.revoke(privileges, roles)
                        .thenAccept(PrivilegeManagementImpl::processOperationResult));
    }

    /**
     * Revokes the specified privilege alias from the specified roles asynchronously. This method
     * converts the privilege alias to a set of {@link Privilege} and then revokes them from the specified roles.
     *
     * @param privilegeAlias the privilege alias to be revoked.
     * @param roles the set of role names from which the privileges will be revoked.
     * @return a CompletableFuture that completes when the operation is done.
     * @throws RoleValidationException if attempting to revoke privileges from the super role.
     */
    @Override
    public CompletableFuture<Void> revokeAsync(PrivilegeAlias privilegeAlias, Set<String> roles) {
        String superRole = superRole();
        if (superRole != null && roles.stream().anyMatch(superRole::equalsIgnoreCase)) {
            return CompletableFuture.failedFuture(new RoleValidationException("Cannot revoke privileges from the super role: " + superRole));
        }
        return authorizer.authorizeThenCompose(Action.REVOKE_PRIVILEGE,
                () -> privilegeGrantsStore.revoke(privilegeAlias.toPrivileges(), roles)
                        .thenAccept(PrivilegeManagementImpl::processOperationResult));
    }

    /**
     * Processes the result of an operation and throws an appropriate exception if the operation failed.
     *
     * @param or the operation result container containing the result of the operation.
     * @throws RoleNotFoundException if the role was not found during the operation.
     * @throws IllegalStateException if the operation result is unexpected.
     */
    private static void processOperationResult(OperationResultContainer<AssignmentOperationResult> or) {
        // Only SUCCESS and ROLE_NOT_FOUND are expected. Any other result fails the future with
        // IllegalStateException. Because this runs inside thenAccept, a throw here fails the
        // future rather than reaching the caller directly.
        switch (or.result()) {
            case SUCCESS:
                return;
            case ROLE_NOT_FOUND:
                // The store's own error text is logged at info level and reused as the exception
                // message, so the log line and the client error match.
                String message = or.value().formatError();
                LOG.info(message);
                throw RoleNotFoundException.fromMessage(message);
            default:
                throw new IllegalStateException("Unexpected operation result type: " + or);
        }
    }

    /**
     * Retrieves the name of the super role that cannot be modified.
     *
     * @return the name of the super role.
     */
    private static String superRole() {
        // This name is also hardcoded as "system" in ConfigurationRoleStore.removeIfExists and
        // RoleManagementImpl.checkSuperRoleDrop. Changing it here alone would leave those checks
        // guarding a different role.
        return "system";
    }
}
