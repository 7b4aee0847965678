/*
 * Async API to grant and revoke privileges, given as a set or as a PrivilegeAlias, for a set of
 * roles. It also reads the privileges of one role, of several roles, or of every role keyed by its
 * name.
 */
package org.renvano.internal.rbac.privileges;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

/**
 * Privilege management API.
 */
public interface PrivilegeManagement {
    CompletableFuture<Void> grantAsync(Set<Privilege> privileges, Set<String> roles);

    CompletableFuture<Void> grantAsync(PrivilegeAlias privilegeAlias, Set<String> roles);

    CompletableFuture<Void> revokeAsync(Set<Privilege> privileges, Set<String> roles);

    CompletableFuture<Void> revokeAsync(PrivilegeAlias privilegeAlias, Set<String> roles);

    CompletableFuture<Set<Privilege>> getPrivilegesAsync(String roleName);

    CompletableFuture<Set<Privilege>> getPrivilegesAsync(Set<String> roleNames);

    CompletableFuture<Map<String, Set<Privilege>>> getRolesWithPrivilegesAsync();
}
