/*
 * Tracks whether a rolling upgrade is under way by registering a listener with the upgrade manager
 * at construction and flipping one volatile flag. A start callback clears the flag, and a commit
 * or cancel callback sets it again. isUpgradeInProgress reads the negated flag without locking, so
 * any thread sees the latest callback's effect.
 */
package org.renvano.internal.upgrade;

import java.util.concurrent.CompletableFuture;

import org.apache.ignite.internal.util.CompletableFutures;

public class RollingUpgradeStatusCheckerImpl implements RollingUpgradeStatusChecker {

    /**
     * Defaults to true, so an upgrade is reported in progress only from its start until its commit
     * or cancel callback.
     */
    private volatile boolean upgradeCommitted = true;

    public RollingUpgradeStatusCheckerImpl(RollingUpgradeManager upgradeManager) {
        upgradeManager.registerUpgradeListener(new UpgradeListener() {

            @Override
            public void onUpgradeStarted(String targetVersion) {
                upgradeCommitted = false;
            }

            @Override
            public CompletableFuture<Void> onUpgradeCommitted(String committedVersion) {
                upgradeCommitted = true;

                // The commit handling finishes at once, so an already completed future is
                // returned.
                return CompletableFutures.nullCompletedFuture();
            }

            @Override
            public void onUpgradeCanceled() {
                upgradeCommitted = true;
            }
        });
    }

    @Override
    public boolean isUpgradeInProgress() {
        return !upgradeCommitted;
    }
}
