/*
 * Guards a distribution reset for a list of zones with an authorization check. The reset is passed
 * as a supplier to authorizeThenCompose together with the RESET_DISTRIBUTION_STATE action, so the
 * authorizer decides whether and when it runs.
 */
package org.apache.ignite.internal.table.distributed.distribution;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.apache.ignite.internal.table.distributed.disaster.DisasterRecoveryManager;
import org.renvano.internal.rbac.authorization.Authorizer;
import org.renvano.internal.rbac.privileges.Action;

/**
 * This class encapsulates authorization logic for manual distributed reset maintenance commands.
 */
public class AuthorizedRecoveryManager {
    private final Authorizer authorizer;

    private final DisasterRecoveryManager disasterRecoveryManager;

    /**
     * Constructor.
     */
    public AuthorizedRecoveryManager(
            Authorizer authorizer,
            DisasterRecoveryManager disasterRecoveryManager) {
        this.authorizer = authorizer;
        this.disasterRecoveryManager = disasterRecoveryManager;
    }

    /**
     * The zone list is passed through unchanged; the supplier defers the resetDistribution call
     * until the authorizer invokes it.
     */
    public CompletableFuture<Void> reset(List<String> zoneNames) {
        return authorizer.authorizeThenCompose(
                Action.RESET_DISTRIBUTION_STATE,
                () -> disasterRecoveryManager.resetDistribution(zoneNames)
        );
    }
}
