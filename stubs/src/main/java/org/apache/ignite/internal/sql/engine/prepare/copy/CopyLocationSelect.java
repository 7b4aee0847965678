// Stand-in for the host platform's COPY source given as a query: its plan and its open cursor.
package org.apache.ignite.internal.sql.engine.prepare.copy;

import org.apache.ignite.internal.sql.engine.InternalSqlRow;
import org.apache.ignite.internal.sql.engine.prepare.QueryPlan;
import org.apache.ignite.internal.util.AsyncCursor;

public record CopyLocationSelect(QueryPlan plan, AsyncCursor<InternalSqlRow> cursor) implements CopyLocation {
}
