package org.renvano.internal.upgrade;

import java.util.concurrent.CompletableFuture;
import org.apache.ignite.internal.manager.IgniteComponent;

/**
 * Manages a rolling upgrade of the cluster from its current version to a target version.
 */
public interface RollingUpgradeManager extends IgniteComponent {
    /** Starts an upgrade to the given version. */
    CompletableFuture<Boolean> startUpgrade(String version);

    /** Cancels the upgrade in progress. */
    CompletableFuture<Boolean> cancelUpgrade();

    /** Commits the upgrade in progress: the target version becomes the cluster's version. */
    CompletableFuture<Boolean> commitUpgrade();

    CompletableFuture<Boolean> isUpgradeInProgress();

    /** Blocks configuration updates while an upgrade is in progress. */
    CompletableFuture<Void> blockConfigurationUpdatesIfNeeded();

    CompletableFuture<Boolean> isNodeUpgraded(String nodeId);

    CompletableFuture<Boolean> isTargetVersion(String version);

    CompletableFuture<UpgradeState> upgradeState();

    void registerUpgradeListener(UpgradeListener listener);
}
