// Stand-in for the host platform's row-level security check of a table.
package org.apache.ignite.internal.table.policy;

import java.util.Set;
import org.apache.ignite.internal.lang.InternalTuple;

@FunctionalInterface
public interface RlsChecker {
    /** Whether the user, of the given roles, may access the row. */
    boolean allowed(String userName, Set<String> roles, InternalTuple row);
}
