// Stand-in for the host platform's catalog service: the catalog versions and their events.
package org.apache.ignite.internal.catalog;

import org.apache.ignite.internal.catalog.events.CatalogEvent;
import org.apache.ignite.internal.catalog.events.CatalogEventParameters;
import org.apache.ignite.internal.event.EventProducer;
import java.util.Arrays;
import java.util.Collection;
import java.util.stream.Collectors;
import org.apache.ignite.internal.catalog.descriptors.CatalogIndexDescriptor;
import org.apache.ignite.internal.catalog.descriptors.CatalogTableDescriptor;
import org.jetbrains.annotations.Nullable;

public interface CatalogService extends EventProducer<CatalogEvent, CatalogEventParameters> {
    Catalog catalog(int catalogVersion);

    int activeCatalogVersion(long timestamp);

    Catalog activeCatalog(long timestamp);

    int latestCatalogVersion();

    /** The earliest version kept: all are kept here. */
    default int earliestCatalogVersion() {
        return 0;
    }

    default Catalog latestCatalog() {
        return catalog(latestCatalogVersion());
    }

    default @Nullable CatalogTableDescriptor table(int tableId, long timestamp) {
        return activeCatalog(timestamp).table(tableId);
    }

    default @Nullable CatalogIndexDescriptor index(int indexId, long timestamp) {
        return activeCatalog(timestamp).schemas().stream().flatMap(s -> Arrays.stream(s.indexes())).filter(i -> i.id() == indexId)
                .findFirst().orElse(null);
    }

    default Collection<CatalogTableDescriptor> tables(int catalogVersion) {
        return catalog(catalogVersion).schemas().stream().flatMap(s -> Arrays.stream(s.tables())).collect(Collectors.toList());
    }
}
