/*
 * Wraps another RollingUpgradeManager so that each upgrade operation and status query must first
 * pass an authorization check for the ROLLING_UPGRADE action. After that check,
 * authorizeThenCompose continues with the delegate's future. Listener registration and component
 * start and stop are forwarded without any check.
 */
package org.renvano.internal.upgrade;

import java.util.concurrent.CompletableFuture;

import org.apache.ignite.internal.manager.ComponentContext;
import org.renvano.internal.rbac.authorization.Authorizer;
import org.renvano.internal.rbac.privileges.Action;

public class SecuredRollingUpgradeManager implements RollingUpgradeManager {

    private final Authorizer authorizer;

    private final RollingUpgradeManager upgradeManager;

    public SecuredRollingUpgradeManager(Authorizer authorizer,
            RollingUpgradeManager upgradeManager) {
        this.authorizer = authorizer;
        this.upgradeManager = upgradeManager;
    }

    @Override
    public CompletableFuture<Boolean> startUpgrade(String version) {
        // The delegate call is wrapped in a lambda because Java evaluates arguments eagerly;
        // calling startUpgrade directly here would run it before authorization.
        return authorizer.authorizeThenCompose(Action.ROLLING_UPGRADE,
                () -> upgradeManager.startUpgrade(version));
    }

    @Override
    public CompletableFuture<Boolean> cancelUpgrade() {
        return authorizer.authorizeThenCompose(Action.ROLLING_UPGRADE,
                upgradeManager::cancelUpgrade);
    }

    @Override
    public CompletableFuture<Boolean> commitUpgrade() {
        return authorizer.authorizeThenCompose(Action.ROLLING_UPGRADE,
                upgradeManager::commitUpgrade);
    }

    /**
     * Even this read-only status query needs the ROLLING_UPGRADE privilege.
     */
    @Override
    public CompletableFuture<Boolean> isUpgradeInProgress() {
        return authorizer.authorizeThenCompose(Action.ROLLING_UPGRADE,
                upgradeManager::isUpgradeInProgress);
    }

    @Override
    public CompletableFuture<Void> blockConfigurationUpdatesIfNeeded() {
        return authorizer.authorizeThenCompose(Action.ROLLING_UPGRADE,
                upgradeManager::blockConfigurationUpdatesIfNeeded);
    }

    /**
     * The node id is captured by the lambda and passed unchanged once authorization succeeds.
     */
    @Override
    public CompletableFuture<Boolean> isNodeUpgraded(String nodeId) {
        return authorizer.authorizeThenCompose(Action.ROLLING_UPGRADE,
                () -> upgradeManager.isNodeUpgraded(nodeId));
    }

    @Override
    public CompletableFuture<Boolean> isTargetVersion(String version) {
        return authorizer.authorizeThenCompose(Action.ROLLING_UPGRADE,
                () -> upgradeManager.isTargetVersion(version));
    }

    @Override
    public CompletableFuture<UpgradeState> upgradeState() {
        return authorizer.authorizeThenCompose(Action.ROLLING_UPGRADE, upgradeManager::upgradeState);
    }

    /**
     * Registration bypasses the authorizer, so listeners such as the status checker subscribe with
     * no privilege check.
     */
    @Override
    public void registerUpgradeListener(UpgradeListener listener) {
        upgradeManager.registerUpgradeListener(listener);
    }

    /**
     * Lifecycle calls go straight to the delegate, because this wrapper holds no state of its own
     * to start or stop.
     */
    @Override
    public CompletableFuture<Void> startAsync(ComponentContext componentContext) {
        return upgradeManager.startAsync(componentContext);
    }

    @Override
    public CompletableFuture<Void> stopAsync(ComponentContext componentContext) {
        return upgradeManager.stopAsync(componentContext);
    }
}
