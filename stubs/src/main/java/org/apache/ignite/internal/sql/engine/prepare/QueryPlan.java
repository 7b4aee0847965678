// Stand-in for the host platform's prepared query plan.
package org.apache.ignite.internal.sql.engine.prepare;

import org.apache.ignite.sql.ResultSetMetadata;

public interface QueryPlan {
    ResultSetMetadata metadata();
}
