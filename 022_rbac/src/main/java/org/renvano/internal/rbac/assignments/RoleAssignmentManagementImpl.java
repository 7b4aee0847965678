/*
 * Keeps role assignments inside the user entries of the user store and checks role names against
 * the role store. assignAsync and revokeAsync first authorize GRANT_ROLE or REVOKE_ROLE for the
 * calling thread's context. They then call update, which verifies that every role and user exists
 * before rewriting each user with the given function. Listing by role scans all users.
 */
package org.renvano.internal.rbac.assignments;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;
import java.util.stream.Collectors;
import org.renvano.internal.rbac.AssignmentOperationResult;
import org.renvano.internal.rbac.assignments.exception.RoleAssignmentNotFoundException;
import org.renvano.internal.rbac.authorization.Authorizer;
import org.renvano.internal.rbac.privileges.Action;
import org.renvano.internal.rbac.roles.RoleStore;
import org.renvano.internal.rbac.users.User;
import org.renvano.internal.rbac.users.UserStore;

/**
 * Role assignments kept in the roles of the users of a user store; role names ignore letter case.
 */
public class RoleAssignmentManagementImpl implements RoleAssignmentManagement {
    private final UserStore userStore;

    private final RoleStore roleStore;

    private final Authorizer authorizer;

    public RoleAssignmentManagementImpl(UserStore userStore, RoleStore roleStore, Authorizer authorizer) {
        this.userStore = userStore;
        this.roleStore = roleStore;
        this.authorizer = authorizer;
    }

    @Override
    public CompletableFuture<Set<String>> usernamesByRoleAsync(String roleName) {
        // Role names match ignoring case, and users with null roles are skipped. The set is
        // computed before the method returns, as an already completed future.
        return CompletableFuture.completedFuture(userStore.getAll().stream()
                .filter(user -> user.roles() != null && user.roles().stream().anyMatch(roleName::equalsIgnoreCase))
                .map(User::username)
                .collect(Collectors.toSet()));
    }

    @Override
    public CompletableFuture<Void> assignAsync(Set<String> roles, Set<String> usernames) {
        // The supplier runs only if the check passes, so nothing is read or written for a caller
        // who fails it.
        return authorizer.authorizeThenCompose(Action.GRANT_ROLE,
                () -> update(roles, usernames, user -> User.builderFrom(user).addRoles(roles).build()));
    }

    @Override
    public CompletableFuture<Void> revokeAsync(Set<String> roles, Set<String> usernames) {
        return authorizer.authorizeThenCompose(Action.REVOKE_ROLE, () -> update(roles, usernames, user -> {
            // A null roles set counts as empty, and removal ignores case, so revoking "ADMIN"
            // removes "admin".
            Set<String> kept = user.roles() == null ? new HashSet<>() : new HashSet<>(user.roles());
            kept.removeIf(role -> roles.stream().anyMatch(role::equalsIgnoreCase));
            return User.builderFrom(user).roles(kept).build();
        }));
    }

    /** Changes the users; nothing is written when a role or a user is missing. */
    private CompletableFuture<Void> update(Set<String> roles, Set<String> usernames, Function<User, User> change) {
        // Roles are checked before users, so when both are missing only the roles are reported.
        // For example, roles {a, x} with x absent fail with "Roles not found: x" as a failed
        // future, not a throw.
        Set<String> missingRoles = roles.stream().filter(name -> roleStore.get(name) == null).collect(Collectors.toSet());
        if (!missingRoles.isEmpty()) {
            return CompletableFuture.failedFuture(new RoleAssignmentNotFoundException(new AssignmentOperationResult(missingRoles).formatError()));
        }

        Set<String> missingUsers = usernames.stream().filter(name -> userStore.get(name) == null).collect(Collectors.toSet());
        if (!missingUsers.isEmpty()) {
            return CompletableFuture.failedFuture(new RoleAssignmentNotFoundException("Users not found: " + String.join(", ", missingUsers)));
        }

        // The future completes once every user update completes, and their OperationResult values
        // are dropped; an empty usernames set completes at once.
        return CompletableFuture.allOf(usernames.stream()
                .map(username -> userStore.updateIfExists(username, change))
                .toArray(CompletableFuture[]::new));
    }
}
