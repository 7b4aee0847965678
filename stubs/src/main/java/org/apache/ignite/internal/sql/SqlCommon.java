// Stand-in for the host platform's common SQL constants.
package org.apache.ignite.internal.sql;

public final class SqlCommon {
    public static final String DEFAULT_SCHEMA_NAME = "PUBLIC";

    private SqlCommon() {
    }
}
