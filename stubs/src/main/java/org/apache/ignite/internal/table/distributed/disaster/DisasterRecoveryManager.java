// Stand-in for the host platform's disaster recovery manager: one node holds every partition of a zone.
package org.apache.ignite.internal.table.distributed.disaster;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;
import org.apache.ignite.internal.catalog.Catalog;
import org.apache.ignite.internal.catalog.CatalogManager;
import org.apache.ignite.internal.util.CompletableFutures;

public class DisasterRecoveryManager {
    private final CatalogManager catalogManager;

    public DisasterRecoveryManager(CatalogManager catalogManager) {
        this.catalogManager = catalogManager;
    }

    /** Resets the distribution of the zones' partitions; the one node already holds them all, so only the zones are looked up. */
    public CompletableFuture<Void> resetDistribution(List<String> zoneNames) {
        Catalog catalog = catalogManager.catalog(catalogManager.latestCatalogVersion());
        List<String> missing = zoneNames.stream().filter(name -> catalog.zone(name) == null).collect(Collectors.toList());

        return missing.isEmpty()
                ? CompletableFutures.nullCompletedFuture()
                : CompletableFuture.failedFuture(new IllegalArgumentException("Distribution zones were not found [zoneNames=" + missing + "]"));
    }
}
