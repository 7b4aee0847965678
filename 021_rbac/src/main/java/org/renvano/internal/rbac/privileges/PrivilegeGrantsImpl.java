/*
 * Checks first that every named role exists. It then applies one change function to each role
 * through RoleStore.updateIfExists and reports SUCCESS once all the updates finish. Grant and
 * revoke differ only in that function, which rebuilds the role with the privileges added or
 * removed.
 */
package org.renvano.internal.rbac.privileges;

import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;
import java.util.stream.Collectors;
import org.renvano.internal.rbac.AssignmentOperationResult;
import org.renvano.internal.rbac.roles.Role;
import org.renvano.internal.rbac.roles.RoleStore;
import org.renvano.internal.rbac.store.OperationResult;
import org.renvano.internal.rbac.store.OperationResultContainer;

/**
 * Grants and revokes privileges by updating the roles of a role store. Nothing is written when a role is missing.
 */
public class PrivilegeGrantsImpl implements PrivilegeGrants {
    private final RoleStore roleStore;

    public PrivilegeGrantsImpl(RoleStore roleStore) {
        this.roleStore = roleStore;
    }

    @Override
    public CompletableFuture<OperationResultContainer<AssignmentOperationResult>> grant(Set<Privilege> privileges, Set<String> roles) {
        return update(roles, role -> Role.builderFrom(role).addPrivileges(privileges).build());
    }

    @Override
    public CompletableFuture<OperationResultContainer<AssignmentOperationResult>> revoke(Set<Privilege> privileges, Set<String> roles) {
        return update(roles, role -> Role.builderFrom(role).removePrivileges(privileges).build());
    }

    private CompletableFuture<OperationResultContainer<AssignmentOperationResult>> update(Set<String> roles, Function<Role, Role> change) {
        // Lookups fold case, and all missing names are collected. For example, roles {a, b} with b
        // absent give ROLE_NOT_FOUND listing b, as a completed future and not a failed one, and no
        // role is touched.
        Set<String> missing = roles.stream().filter(name -> roleStore.get(name) == null).collect(Collectors.toSet());
        if (!missing.isEmpty()) {
            return CompletableFuture.completedFuture(
                    new OperationResultContainer<>(OperationResult.ROLE_NOT_FOUND, new AssignmentOperationResult(missing)));
        }

        // The per-role OperationResult values are dropped. SUCCESS with an empty missing set
        // follows once every update completes, or at once when roles is empty.
        CompletableFuture<?>[] updates = roles.stream().map(name -> roleStore.updateIfExists(name, change)).toArray(CompletableFuture[]::new);

        return CompletableFuture.allOf(updates)
                .thenApply(unused -> new OperationResultContainer<>(OperationResult.SUCCESS, new AssignmentOperationResult(Set.of())));
    }
}
