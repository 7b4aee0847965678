// Stand-in for the host platform's callback told when a query's first rows are fetched, or that fetching failed.
package org.apache.ignite.internal.sql.engine;

import org.jetbrains.annotations.Nullable;

public interface QueryPrefetchCallback {
    void onPrefetchComplete(@Nullable Throwable ex);
}
