// Stand-in for the host platform's message group of the SQL engine.
package org.apache.ignite.internal.sql.engine.message;

public interface SqlQueryMessageGroup {
    short GROUP_TYPE = 4;

    short STATISTICS_REFRESHED_MESSAGE = 20;
}
