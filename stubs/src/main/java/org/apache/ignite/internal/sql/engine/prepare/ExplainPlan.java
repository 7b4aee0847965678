// Stand-in for the host platform's plan of an EXPLAIN statement.
package org.apache.ignite.internal.sql.engine.prepare;

public interface ExplainPlan extends QueryPlan {
    QueryPlan plan();
}
