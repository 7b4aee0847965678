// Stand-in for the host platform's cursor of a query's rows.
package org.apache.ignite.internal.sql.engine.exec;

import org.apache.ignite.internal.util.AsyncCursor;

public interface AsyncDataCursor<T> extends AsyncCursor<T> {
}
