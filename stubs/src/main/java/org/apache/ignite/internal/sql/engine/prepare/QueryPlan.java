// Stand-in for the host platform's prepared query plan.
package org.apache.ignite.internal.sql.engine.prepare;

import org.apache.ignite.internal.sql.engine.SqlQueryType;
import org.apache.ignite.sql.ResultSetMetadata;

public interface QueryPlan {
    ResultSetMetadata metadata();

    /** Kind of the statement; a plan that does not tell is a query's. */
    default SqlQueryType type() {
        return SqlQueryType.QUERY;
    }
}
