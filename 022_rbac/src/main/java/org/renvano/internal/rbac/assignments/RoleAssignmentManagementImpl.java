package org.renvano.internal.rbac.assignments;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;
import org.renvano.internal.rbac.authorization.Authorizer;
import org.renvano.internal.rbac.privileges.Action;
import org.renvano.internal.rbac.users.User;
import org.renvano.internal.rbac.users.UserStore;

/**
 * Role assignments kept in the roles of the users of a user store; role names ignore letter case.
 */
public class RoleAssignmentManagementImpl implements RoleAssignmentManagement {
    private final UserStore userStore;

    private final Authorizer authorizer;

    public RoleAssignmentManagementImpl(UserStore userStore, Authorizer authorizer) {
        this.userStore = userStore;
        this.authorizer = authorizer;
    }

    @Override
    public CompletableFuture<Set<String>> usernamesByRoleAsync(String roleName) {
        return CompletableFuture.completedFuture(userStore.getAll().stream()
                .filter(user -> user.roles() != null && user.roles().stream().anyMatch(roleName::equalsIgnoreCase))
                .map(User::username)
                .collect(Collectors.toSet()));
    }

    @Override
    public CompletableFuture<Void> assignAsync(Set<String> roles, Set<String> usernames) {
        return authorizer.authorizeThenCompose(Action.GRANT_ROLE, () -> CompletableFuture.allOf(usernames.stream()
                .map(username -> userStore.updateIfExists(username, user -> {
                    Set<String> assigned = new HashSet<>(user.roles() == null ? Set.of() : user.roles());
                    assigned.addAll(roles);
                    return User.builderFrom(user).roles(assigned).build();
                }))
                .toArray(CompletableFuture[]::new)));
    }

    @Override
    public CompletableFuture<Void> revokeAsync(Set<String> roles, Set<String> usernames) {
        return authorizer.authorizeThenCompose(Action.REVOKE_ROLE, () -> CompletableFuture.allOf(usernames.stream()
                .map(username -> userStore.updateIfExists(username, user -> {
                    Set<String> kept = new HashSet<>(user.roles());
                    kept.removeIf(role -> roles.stream().anyMatch(role::equalsIgnoreCase));
                    return User.builderFrom(user).roles(kept).build();
                }))
                .toArray(CompletableFuture[]::new)));
    }
}
