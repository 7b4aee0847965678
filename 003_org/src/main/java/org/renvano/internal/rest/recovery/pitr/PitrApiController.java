/*
 * Exposes table recovery by delegating to PitrService. recoverTables() starts a recovery for the
 * requested tables at the requested timestamp, and getTablesRecoveryState() looks a recovery up by
 * its id. Both return the service's futures, mapped into REST response objects without blocking.
 */
package org.renvano.internal.rest.recovery.pitr;

import io.micronaut.http.annotation.Controller;

import java.util.concurrent.CompletableFuture;

import org.apache.ignite.internal.rest.ResourceHolder;
import org.apache.ignite.internal.rest.api.recovery.pitr.PitrApi;
import org.apache.ignite.internal.rest.api.recovery.pitr.TablesRecoveryRequest;
import org.apache.ignite.internal.rest.api.recovery.pitr.TablesRecoveryResponse;
import org.apache.ignite.internal.rest.api.recovery.pitr.TablesRecoveryStateResponse;

/**
 * Controller that handles tables recovery requests.
 */
@Controller("/management/v1/recovery/tables")
public class PitrApiController implements PitrApi, ResourceHolder {
    /**
     * Not final so that cleanResources() can null it; both endpoints dereference it, so they must
     * only run before cleanup.
     */
    private PitrService pitrService;

    /**
     * Constructor.
     */
    public PitrApiController(PitrService pitrService) {
        this.pitrService = pitrService;
    }

    /** {@inheritDoc} */
    @Override
    public CompletableFuture<TablesRecoveryResponse> recoverTables(TablesRecoveryRequest request) {
        // The value the start future completes with goes straight to the TablesRecoveryResponse
        // constructor; a failed future stays failed and is not caught here.
        return pitrService.startRecovery(request.tables(), request.timestamp()).thenApply(TablesRecoveryResponse::new);
    }

    /** {@inheritDoc} */
    @Override
    public CompletableFuture<TablesRecoveryStateResponse> getTablesRecoveryState(String recoveryId) {
        // The recoveryId is forwarded as given, with no check in this method.
        return pitrService.getRecoveryState(recoveryId).thenApply(TablesRecoveryStateResponse::new);
    }

    /** {@inheritDoc} */
    @Override
    public void cleanResources() {
        pitrService = null;
    }
}
