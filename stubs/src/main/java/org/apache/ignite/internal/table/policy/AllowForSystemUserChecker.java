// Stand-in for the host platform's restricted checker: only the system user may access rows.
package org.apache.ignite.internal.table.policy;

import java.util.Set;
import org.apache.ignite.internal.lang.InternalTuple;
import org.jetbrains.annotations.Nullable;

public class AllowForSystemUserChecker extends RlsCheckerChain {
    /** The node's own user. */
    public static final String SYSTEM_USER = "system";

    public static final AllowForSystemUserChecker RESTRICTED_CHECKER = new AllowForSystemUserChecker(Long.MIN_VALUE, null);

    public AllowForSystemUserChecker(long validFrom, @Nullable RlsCheckerChain previous) {
        super(validFrom, previous);
    }

    @Override
    public boolean allowed(String userName, Set<String> roles, InternalTuple row) {
        return SYSTEM_USER.equals(userName);
    }
}
