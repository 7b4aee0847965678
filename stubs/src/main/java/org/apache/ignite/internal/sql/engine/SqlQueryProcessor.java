// Stand-in for the host platform's SQL query processor (the SQL engine's services log under its name).
package org.apache.ignite.internal.sql.engine;

public class SqlQueryProcessor {
}
