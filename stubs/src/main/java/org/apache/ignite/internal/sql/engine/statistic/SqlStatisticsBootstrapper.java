// Stand-in for the host platform's bootstrapper of SQL statistics (their table and views); this node keeps none.
package org.apache.ignite.internal.sql.engine.statistic;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import org.apache.ignite.internal.systemview.api.SystemView;
import org.apache.ignite.internal.systemview.api.SystemViewProvider;

public class SqlStatisticsBootstrapper implements SystemViewProvider {
    /** Creates the statistics table; here there is nothing to create. */
    public CompletableFuture<Void> bootstrap() {
        return CompletableFuture.completedFuture(null);
    }

    @Override
    public List<SystemView<?>> systemViews() {
        return List.of();
    }
}
