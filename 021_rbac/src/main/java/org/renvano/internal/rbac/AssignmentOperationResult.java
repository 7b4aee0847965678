/*
 * Holds the role names an assignment could not find and turns them into an error message;
 * formatError joins the set with commas, and toString returns that same text.
 */
package org.renvano.internal.rbac;

import java.util.Set;

/**
 * Names that an assignment could not find.
 */
public final class AssignmentOperationResult {
    private final Set<String> missingRoles;

    public AssignmentOperationResult(Set<String> missingRoles) {
        this.missingRoles = missingRoles;
    }

    public Set<String> missingRoles() {
        return missingRoles;
    }

    public String formatError() {
        return "Roles not found: " + String.join(", ", missingRoles);
    }

    @Override
    public String toString() {
        return formatError();
    }
}
