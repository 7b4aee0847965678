/*
 * Serves the distribution REST endpoints by handing each request to a collaborator. A reset
 * request passes its zone names to the disaster recovery manager, and lease balancing goes to the
 * placement driver. Both are wrapped in secured, which gets the security service this class
 * exposes. cleanResources can drop the two collaborators because they are non-final, while the
 * security service is final and stays.
 */
package org.apache.ignite.internal.rest.distribution;

import io.micronaut.http.annotation.Body;
import io.micronaut.http.annotation.Controller;
import io.micronaut.security.utils.SecurityService;

import java.util.concurrent.CompletableFuture;

import org.apache.ignite.internal.placementdriver.PlacementDriver;
import org.apache.ignite.internal.rest.ResourceHolder;
import org.apache.ignite.internal.rest.api.distribution.DistributionApi;
import org.apache.ignite.internal.rest.api.distribution.ResetDistributionRequest;
import org.apache.ignite.internal.table.distributed.disaster.DisasterRecoveryManager;
import org.apache.ignite.internal.util.CompletableFutures;
import org.renvano.internal.rest.SecurityContextAware;

/**
 * Controller for managing data distribution: resetting zone distribution and balancing leases.
 */
@Controller("/management/v1/distribution")
public class DistributionController implements DistributionApi, ResourceHolder, SecurityContextAware {
    /**
     * Non-final so cleanResources can null them, so reset and balanceLeases may only run before
     * that call.
     */
    private DisasterRecoveryManager disasterRecoveryManager;
    private PlacementDriver placementDriver;

    private final SecurityService securityService;

    /**
     * Constructor.
     *
     * @param disasterRecoveryManager Disaster recovery manager.
     * @param placementDriver Placement driver.
     * @param securityService Security service.
     */
    public DistributionController(
            DisasterRecoveryManager disasterRecoveryManager,
            PlacementDriver placementDriver,
            SecurityService securityService
    ) {
        this.disasterRecoveryManager = disasterRecoveryManager;
        this.placementDriver = placementDriver;
        this.securityService = securityService;
    }

    @Override
    public CompletableFuture<Void> reset(@Body ResetDistributionRequest request) {
        // The manager's future is returned as is, so the response completes when the reset
        // completes or fails.
        return secured(() -> disasterRecoveryManager.resetDistribution(request.zoneNames()));
    }

    @Override
    public CompletableFuture<Void> balanceLeases() {
        return secured(() -> {
            // Any result of this call is not awaited; the future below is already completed with
            // null.
            placementDriver.balanceLeases();

            return CompletableFutures.nullCompletedFuture();
        });
    }

    @Override
    public void cleanResources() {
        // After this, reset and balanceLeases would throw NullPointerException inside their
        // lambdas; securityService is kept.
        disasterRecoveryManager = null;
        placementDriver = null;
    }

    @Override
    public SecurityService securityService() {
        return securityService;
    }
}
