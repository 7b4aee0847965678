// Stand-in for the host platform's catalog manager.
package org.apache.ignite.internal.catalog;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.manager.IgniteComponent;

public interface CatalogManager extends IgniteComponent, CatalogService {
    HybridTimestamp INITIAL_TIMESTAMP = HybridTimestamp.MIN_VALUE;

    CompletableFuture<CatalogApplyResult> execute(List<CatalogCommand> commands);

    default CompletableFuture<CatalogApplyResult> execute(CatalogCommand command) {
        return execute(List.of(command));
    }

    Catalog catalog(int catalogVersion);

    int activeCatalogVersion(long timestamp);

    Catalog activeCatalog(long timestamp);

    int latestCatalogVersion();
}
