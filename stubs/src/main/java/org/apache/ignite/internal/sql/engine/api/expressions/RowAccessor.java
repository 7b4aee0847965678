// Stand-in for the host platform's access to the fields of the SQL engine's rows.
package org.apache.ignite.internal.sql.engine.api.expressions;

public interface RowAccessor<RowT> {
    Object get(int field, RowT row);
}
