// Stand-in for the host platform's start/stop contract of the SQL engine's services.
package org.apache.ignite.internal.sql.engine.exec;

public interface LifecycleAware {
    void start();

    void stop() throws Exception;
}
