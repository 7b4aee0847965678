// Stand-in for the host platform's SQL of a compute job: runs each statement under the job's security context.
package org.apache.ignite.internal.compute.executor;

import org.apache.ignite.sql.IgniteSql;
import org.apache.ignite.sql.ResultSet;
import org.apache.ignite.sql.SqlRow;
import org.apache.ignite.tx.Transaction;
import org.jetbrains.annotations.Nullable;
import org.renvano.internal.security.context.RenvaNoSecurity;
import org.renvano.internal.security.context.SecurityContext;

class SecuredIgniteSql implements IgniteSql {
    private final IgniteSql delegate;

    private final SecurityContext context;

    SecuredIgniteSql(IgniteSql delegate, SecurityContext context) {
        this.delegate = delegate;
        this.context = context;
    }

    @Override
    public ResultSet<SqlRow> execute(@Nullable Transaction transaction, String query, @Nullable Object... arguments) {
        return RenvaNoSecurity.getWith(context, () -> delegate.execute(transaction, query, arguments));
    }
}
