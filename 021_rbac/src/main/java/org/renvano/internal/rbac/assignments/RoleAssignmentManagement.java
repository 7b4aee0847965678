/*
 * Async operations that list the users holding a role, and assign or revoke a set of roles for a
 * set of users.
 */
package org.renvano.internal.rbac.assignments;

import java.util.Set;
import java.util.concurrent.CompletableFuture;

/**
 * Assignment of roles to users.
 */
public interface RoleAssignmentManagement {
    CompletableFuture<Set<String>> usernamesByRoleAsync(String roleName);

    CompletableFuture<Void> assignAsync(Set<String> roles, Set<String> usernames);

    CompletableFuture<Void> revokeAsync(Set<String> roles, Set<String> usernames);
}
