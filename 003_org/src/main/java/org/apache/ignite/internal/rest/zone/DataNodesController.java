/*
 * Handles the request to recalculate the data nodes of distribution zones by passing the requested
 * zone names to DistributionZoneManager and returning its future unchanged, with no secured
 * wrapper.
 */
package org.apache.ignite.internal.rest.zone;

import io.micronaut.http.annotation.Controller;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import org.apache.ignite.internal.distributionzones.DistributionZoneManager;
import org.apache.ignite.internal.rest.api.zone.DataNodesApi;
import org.apache.ignite.internal.rest.api.zone.ResetDataNodesForZonesRequest;

/** Data nodes controller. */
@Controller("/management/v1/zones")
public class DataNodesController implements DataNodesApi {
    private final DistributionZoneManager distributionZoneManager;

    public DataNodesController(DistributionZoneManager distributionZoneManager) {
        this.distributionZoneManager = distributionZoneManager;
    }

    @Override
    public CompletableFuture<Void> resetDataNodesForZones(ResetDataNodesForZonesRequest request) {
        // A missing zoneNames field becomes an empty set, so the manager never receives null.
        return distributionZoneManager.recalculateDataNodes(request.zoneNames() == null ? Set.of() : request.zoneNames());
    }
}
