// Stand-in for the host platform's row-level security policy: the roles it applies to and its row predicate.
package org.apache.ignite.internal.table.policy;

import java.util.Set;
import java.util.function.Predicate;
import org.apache.ignite.internal.lang.InternalTuple;

public class RlsPolicy {
    private final Predicate<String> roleMatcher;

    private final RlsExpression expression;

    public RlsPolicy(Predicate<String> roleMatcher, RlsExpression expression) {
        this.roleMatcher = roleMatcher;
        this.expression = expression;
    }

    /** Whether the policy applies to one of the roles and lets the row through. */
    public boolean allows(Set<String> roles, InternalTuple row) {
        return roles.stream().anyMatch(roleMatcher) && expression.test(row);
    }
}
