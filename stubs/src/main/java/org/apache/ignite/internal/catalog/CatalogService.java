// Stand-in for the host platform's catalog service: the catalog versions and their events.
package org.apache.ignite.internal.catalog;

import org.apache.ignite.internal.catalog.events.CatalogEvent;
import org.apache.ignite.internal.catalog.events.CatalogEventParameters;
import org.apache.ignite.internal.event.EventProducer;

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
}
