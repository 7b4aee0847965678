// Stand-in for the host platform's checker of a table without row-level security: every row is allowed.
package org.apache.ignite.internal.table.policy;

import java.util.Set;
import org.apache.ignite.internal.lang.InternalTuple;
import org.jetbrains.annotations.Nullable;

public class AllowForAllChecker extends RlsCheckerChain {
    public static final AllowForAllChecker PERMISSIVE_CHECKER = new AllowForAllChecker(Long.MIN_VALUE, null);

    public AllowForAllChecker(long validFrom, @Nullable RlsCheckerChain previous) {
        super(validFrom, previous);
    }

    @Override
    public boolean allowed(String userName, Set<String> roles, InternalTuple row) {
        return true;
    }
}
