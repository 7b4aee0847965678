/*
 * Async API to create a role, drop one by name with a withRevoke flag, and find one role or all
 * roles.
 */
package org.renvano.internal.rbac.roles;

import java.util.Collection;
import java.util.concurrent.CompletableFuture;

/**
 * Role management API.
 */
public interface RoleManagement {
    CompletableFuture<Void> createAsync(Role role);

    CompletableFuture<Void> dropAsync(String roleName, boolean withRevoke);

    CompletableFuture<Role> findByNameAsync(String roleName);

    CompletableFuture<Collection<Role>> findAllAsync();
}
