/*
 * Forwards cluster reset and migrate requests to the SystemDisasterRecoveryManager and returns its
 * futures unchanged. The @Requires condition loads the controller only when
 * ClusterResetExceptionHandler, MigrateExceptionHandler and IgniteInternalExceptionHandler are
 * present. Those handlers turn their exceptions into problem responses.
 */
package org.apache.ignite.internal.rest.recovery.system;

import io.micronaut.context.annotation.Requires;
import io.micronaut.http.annotation.Controller;
import java.util.concurrent.CompletableFuture;
import org.apache.ignite.internal.disaster.system.SystemDisasterRecoveryManager;
import org.apache.ignite.internal.rest.api.recovery.system.MigrateRequest;
import org.apache.ignite.internal.rest.api.recovery.system.ResetClusterRequest;
import org.apache.ignite.internal.rest.api.recovery.system.SystemDisasterRecoveryApi;
import org.apache.ignite.internal.rest.exception.handler.ClusterResetExceptionHandler;
import org.apache.ignite.internal.rest.exception.handler.IgniteInternalExceptionHandler;
import org.apache.ignite.internal.rest.exception.handler.MigrateExceptionHandler;

/** System disaster recovery controller. */
@Controller("/management/v1/recovery/cluster/")
@Requires(classes = {ClusterResetExceptionHandler.class, MigrateExceptionHandler.class, IgniteInternalExceptionHandler.class})
public class SystemDisasterRecoveryController implements SystemDisasterRecoveryApi {
    private final SystemDisasterRecoveryManager systemDisasterRecoveryManager;

    public SystemDisasterRecoveryController(SystemDisasterRecoveryManager systemDisasterRecoveryManager) {
        this.systemDisasterRecoveryManager = systemDisasterRecoveryManager;
    }

    @Override
    public CompletableFuture<Void> reset(ResetClusterRequest command) {
        // Request fields go to the manager as given, with no null substitution, unlike the zone
        // recovery controller.
        return systemDisasterRecoveryManager.resetCluster(command.cmgNodeNames(), command.metastorageReplicationFactor());
    }

    @Override
    public CompletableFuture<Void> migrate(MigrateRequest command) {
        // Only the cmgNodes value of the request is passed on.
        return systemDisasterRecoveryManager.migrate(command.cmgNodes());
    }
}
