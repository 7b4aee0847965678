package org.renvano.internal.upgrade;

import java.util.concurrent.CompletableFuture;

import org.apache.ignite.internal.util.CompletableFutures;

public class RollingUpgradeStatusCheckerImpl implements RollingUpgradeStatusChecker {

    /**
     * Defaults to false, so an upgrade is reported in progress until a commit callback has been
     * seen.
     */
    private volatile boolean upgradeCommitted;

    public RollingUpgradeStatusCheckerImpl(RollingUpgradeManager upgradeManager) {
        upgradeManager.registerUpgradeListener(new UpgradeListener() {

            @Override
            public void onUpgradeStarted(String targetVersion) {
                // Starting a new upgrade clears the flag from any earlier commit.
                upgradeCommitted = false;
            }

            @Override
            public CompletableFuture<Void> onUpgradeCommitted(String committedVersion) {
                upgradeCommitted = true;

                return CompletableFutures.nullCompletedFuture();
            }
        });
    }

    @Override
    public boolean isUpgradeInProgress() {
        return !upgradeCommitted;
    }
}
