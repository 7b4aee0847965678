/*
 * Adds privileges to the named roles or removes them; each call yields an OperationResultContainer
 * whose AssignmentOperationResult holds the role names that were not found.
 */
package org.renvano.internal.rbac.privileges;

import java.util.Set;
import java.util.concurrent.CompletableFuture;
import org.renvano.internal.rbac.AssignmentOperationResult;
import org.renvano.internal.rbac.store.OperationResultContainer;

/**
 * Writes privileges of roles.
 */
public interface PrivilegeGrants {
    CompletableFuture<OperationResultContainer<AssignmentOperationResult>> grant(Set<Privilege> privileges, Set<String> roles);

    CompletableFuture<OperationResultContainer<AssignmentOperationResult>> revoke(Set<Privilege> privileges, Set<String> roles);
}
