// Stand-in for the host platform's SQL execution service: runs a prepared plan and gives a cursor of its rows.
package org.apache.ignite.internal.sql.engine.exec;

import java.util.concurrent.CompletableFuture;
import org.apache.ignite.internal.sql.engine.InternalSqlRow;
import org.apache.ignite.internal.sql.engine.SqlOperationContext;
import org.apache.ignite.internal.sql.engine.prepare.QueryPlan;

public interface ExecutionService extends LifecycleAware {
    CompletableFuture<AsyncDataCursor<InternalSqlRow>> executePlan(QueryPlan plan, SqlOperationContext ctx);
}
