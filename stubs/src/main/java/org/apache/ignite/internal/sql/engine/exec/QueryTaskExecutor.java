// Stand-in for the host platform's executor of the SQL engine's query tasks.
package org.apache.ignite.internal.sql.engine.exec;

public interface QueryTaskExecutor {
    void execute(Runnable task);
}
