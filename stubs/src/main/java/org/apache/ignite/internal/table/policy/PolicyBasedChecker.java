// Stand-in for the host platform's checker of a table with row-level security: a row is allowed if a policy of the user's roles allows it.
package org.apache.ignite.internal.table.policy;

import java.util.List;
import java.util.Set;
import org.apache.ignite.internal.lang.InternalTuple;
import org.apache.ignite.internal.schema.SchemaRegistry;
import org.jetbrains.annotations.Nullable;

public class PolicyBasedChecker extends RlsCheckerChain {
    private final VersionResolver versionResolver;

    private final List<RlsPolicy> policies;

    private final SchemaRegistry schemaRegistry;

    public PolicyBasedChecker(VersionResolver versionResolver, List<RlsPolicy> policies, SchemaRegistry schemaRegistry, long validFrom,
            @Nullable RlsCheckerChain previous) {
        super(validFrom, previous);
        this.versionResolver = versionResolver;
        this.policies = policies;
        this.schemaRegistry = schemaRegistry;
    }

    @Override
    public boolean allowed(String userName, Set<String> roles, InternalTuple row) {
        return AllowForSystemUserChecker.SYSTEM_USER.equals(userName) || policies.stream().anyMatch(p -> p.allows(roles, row));
    }
}
