// Stand-in for the host platform's compiled predicate of a row-level security policy.
package org.apache.ignite.internal.table.policy;

import org.apache.ignite.internal.lang.InternalTuple;

@FunctionalInterface
public interface RlsExpression {
    boolean test(InternalTuple row);
}
