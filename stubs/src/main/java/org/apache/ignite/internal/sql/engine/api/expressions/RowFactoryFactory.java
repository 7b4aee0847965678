// Stand-in for the host platform's source of factories of the SQL engine's rows.
package org.apache.ignite.internal.sql.engine.api.expressions;

public interface RowFactoryFactory<RowT> {
}
