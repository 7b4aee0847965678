/*
 * Serves recovery endpoints under /management/v1/recovery/tables by passing each request to the
 * injected PitrService and wrapping its asynchronous result in a response object, without
 * blocking. cleanResources releases the service.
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
 * Pitr controller.
 */
@Controller("/management/v1/recovery/tables")
public class PitrApiController implements PitrApi, ResourceHolder {
    private PitrService pitrService;

    public PitrApiController(PitrService pitrService) {
        this.pitrService = pitrService;
    }

    @Override
    public CompletableFuture<TablesRecoveryResponse> recoverTables(TablesRecoveryRequest request) {
        // If the service future fails, thenApply skips the wrapping and the returned future fails
        // too.
        return pitrService.startRecovery(request.tables(), request.timestamp())
                .thenApply(TablesRecoveryResponse::new);
    }

    @Override
    public CompletableFuture<TablesRecoveryStateResponse> getTablesRecoveryState(String recoveryId) {
        return pitrService.getRecoveryState(recoveryId).thenApply(TablesRecoveryStateResponse::new);
    }

    @Override
    public void cleanResources() {
        // Afterwards endpoint calls throw NullPointerException directly rather than returning a
        // failed future.
        pitrService = null;
    }
}
