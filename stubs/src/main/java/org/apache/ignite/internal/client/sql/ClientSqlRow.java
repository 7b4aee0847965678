// Stand-in for the host platform's thin client SQL row.
package org.apache.ignite.internal.client.sql;

import org.apache.ignite.sql.SqlRow;
import org.apache.ignite.table.TupleImpl;

public class ClientSqlRow extends TupleImpl implements SqlRow {
}
