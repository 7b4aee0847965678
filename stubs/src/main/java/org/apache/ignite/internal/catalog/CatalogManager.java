// Stand-in for the host platform's catalog manager.
package org.apache.ignite.internal.catalog;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.manager.IgniteComponent;
import java.util.Arrays;
import java.util.Collection;
import java.util.stream.Collectors;
import org.apache.ignite.internal.catalog.descriptors.CatalogIndexDescriptor;
import org.apache.ignite.internal.catalog.descriptors.CatalogTableDescriptor;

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

    @Override
    default CatalogTableDescriptor table(int tableId, long timestamp) {
        return activeCatalog(timestamp).table(tableId);
    }

    @Override
    default CatalogIndexDescriptor index(int indexId, long timestamp) {
        return activeCatalog(timestamp).schemas().stream().flatMap(s -> Arrays.stream(s.indexes())).filter(i -> i.id() == indexId)
                .findFirst().orElse(null);
    }

    @Override
    default Collection<CatalogTableDescriptor> tables(int catalogVersion) {
        return catalog(catalogVersion).schemas().stream().flatMap(s -> Arrays.stream(s.tables())).collect(Collectors.toList());
    }
}
