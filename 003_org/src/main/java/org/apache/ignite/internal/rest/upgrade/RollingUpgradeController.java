/*
 * Serves the rolling upgrade's state, commit and cancel over REST by calling the
 * RollingUpgradeManager bean inside secured, so the manager sees the REST user's security context.
 * The state is copied into an UpgradeStateResponse, while the results of commit and cancel are
 * dropped to fit Void. cleanResources clears the manager when the node stops.
 */
package org.apache.ignite.internal.rest.upgrade;

import io.micronaut.http.annotation.Controller;
import io.micronaut.security.utils.SecurityService;
import java.util.concurrent.CompletableFuture;
import org.apache.ignite.internal.rest.ResourceHolder;
import org.apache.ignite.internal.rest.api.upgrade.RollingUpgradeApi;
import org.apache.ignite.internal.rest.api.upgrade.UpgradeStateResponse;
import org.renvano.internal.rest.SecurityContextAware;
import org.renvano.internal.upgrade.RollingUpgradeManager;

/** Serves the rolling upgrade through the (secured) upgrade manager. */
@Controller("/management/v1/upgrade")
public class RollingUpgradeController implements RollingUpgradeApi, ResourceHolder, SecurityContextAware {
    /**
     * Not final because cleanResources clears it.
     */
    private RollingUpgradeManager upgradeManager;

    private final SecurityService securityService;

    public RollingUpgradeController(RollingUpgradeManager upgradeManager, SecurityService securityService) {
        this.upgradeManager = upgradeManager;
        this.securityService = securityService;
    }

    @Override
    public SecurityService securityService() {
        return securityService;
    }

    @Override
    public CompletableFuture<UpgradeStateResponse> state() {
        // The method reference binds upgradeManager when state() runs, so after cleanResources
        // this throws NullPointerException before secured is reached.
        return secured(upgradeManager::upgradeState).thenApply(s -> new UpgradeStateResponse(s.currentVersion(), s.nextVersion(),
                s.currentVersionNodes(), s.nextVersionNodes()));
    }

    @Override
    public CompletableFuture<Void> commit() {
        // Whatever the manager's future completes with is replaced by null.
        return secured(upgradeManager::commitUpgrade).thenApply(committed -> null);
    }

    @Override
    public CompletableFuture<Void> cancel() {
        return secured(upgradeManager::cancelUpgrade).thenApply(canceled -> null);
    }

    @Override
    public void cleanResources() {
        upgradeManager = null;
    }
}
