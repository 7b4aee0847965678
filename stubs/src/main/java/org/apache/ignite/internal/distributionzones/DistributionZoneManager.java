// Stand-in for the host platform's distribution zone manager: the data nodes of every zone are the one node.
package org.apache.ignite.internal.distributionzones;

import java.util.Collection;
import java.util.TreeSet;
import java.util.concurrent.CompletableFuture;
import org.apache.ignite.internal.catalog.Catalog;
import org.apache.ignite.internal.catalog.CatalogManager;

public class DistributionZoneManager {
    private final CatalogManager catalogManager;

    public DistributionZoneManager(CatalogManager catalogManager) {
        this.catalogManager = catalogManager;
    }

    /** Recalculates the data nodes of the zones (all if none given); the one node stays the data node of each. */
    public CompletableFuture<Void> recalculateDataNodes(Collection<String> zoneNames) {
        Catalog catalog = catalogManager.catalog(catalogManager.latestCatalogVersion());
        TreeSet<String> missing = new TreeSet<>();

        zoneNames.stream().filter(name -> catalog.zone(name) == null).forEach(missing::add);

        if (!missing.isEmpty()) {
            return CompletableFuture.failedFuture(new IllegalArgumentException("Distribution zones were not found [zoneNames=" + missing + "]"));
        }

        return CompletableFuture.completedFuture(null);
    }
}
