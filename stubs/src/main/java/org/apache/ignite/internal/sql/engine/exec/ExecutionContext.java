// Stand-in for the host platform's context of a query fragment's execution.
package org.apache.ignite.internal.sql.engine.exec;

public class ExecutionContext<RowT> {
}
