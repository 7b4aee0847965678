// Stand-in for the host platform's outcome of collecting the statistics of one table.
package org.apache.ignite.internal.sql.engine.statistic;

import org.jetbrains.annotations.Nullable;

public record TableCollectionResult(@Nullable Throwable error) {
    public boolean successful() {
        return error == null;
    }
}
