// Stand-in for the host platform's rolling upgrade manager (cluster management): one node, the upgrade's state in memory.
package org.apache.ignite.internal.cluster.management;

import static java.util.concurrent.CompletableFuture.completedFuture;
import static java.util.concurrent.CompletableFuture.failedFuture;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import org.apache.ignite.internal.cluster.management.topology.api.LogicalNode;
import org.apache.ignite.internal.cluster.management.topology.api.LogicalTopologyService;
import org.apache.ignite.internal.manager.ComponentContext;
import org.apache.ignite.internal.properties.IgniteProductVersion;
import org.apache.ignite.internal.version.IgniteProductVersionSource;
import org.jetbrains.annotations.Nullable;
import org.renvano.internal.upgrade.RollingUpgradeManager;
import org.renvano.internal.upgrade.UpgradeListener;
import org.renvano.internal.upgrade.UpgradeState;
import org.renvano.internal.upgrade.exception.DowngradeNotAllowedException;
import org.renvano.internal.upgrade.exception.UpgradeException;
import org.renvano.internal.upgrade.metrics.RollingUpgradeMetricSource;
import org.renvano.internal.upgrade.metrics.RollingUpgradeState;
import org.renvano.lang.RenvanoErrorGroups.RollingUpgrade;

/**
 * Keeps a rolling upgrade in memory as the current version, read from the version source at
 * construction, and a nullable target version. startUpgrade sets a target only when none is set,
 * the string parses and it is strictly higher than the current version. cancelUpgrade clears the
 * target, and commitUpgrade makes it the current version. Each change refreshes the metrics, then
 * tells the listeners. isNodeUpgraded ignores its nodeId and compares only this node's product
 * version with the target, so every topology node counts as upgraded or not upgraded together.
 */
public class RollingUpgradeManagerImpl implements RollingUpgradeManager {
    private final LogicalTopologyService topologyService;

    private final IgniteProductVersionSource versionSource;

    private final RollingUpgradeMetricSource metricSource;

    private final List<UpgradeListener> listeners = new CopyOnWriteArrayList<>();

    private IgniteProductVersion currentVersion;

    private @Nullable IgniteProductVersion targetVersion;

    public RollingUpgradeManagerImpl(LogicalTopologyService topologyService, IgniteProductVersionSource versionSource,
            RollingUpgradeMetricSource metricSource) {
        this.topologyService = topologyService;
        this.versionSource = versionSource;
        this.metricSource = metricSource;
        this.currentVersion = versionSource.productVersion();
    }

    @Override
    public CompletableFuture<Void> startAsync(ComponentContext componentContext) {
        updateMetrics();
        return completedFuture(null);
    }

    @Override
    public CompletableFuture<Void> stopAsync(ComponentContext componentContext) {
        return completedFuture(null);
    }

    @Override
    public CompletableFuture<Boolean> startUpgrade(String version) {
        IgniteProductVersion target;
        synchronized (this) {
            if (targetVersion != null) {
                return failedFuture(new UpgradeException(RollingUpgrade.UPGRADE_ALREADY_IN_PROGRESS_ERR,
                        "Upgrade to " + targetVersion + " is already in progress"));
            }
            try {
                target = IgniteProductVersion.fromString(version);
            } catch (IllegalArgumentException e) {
                return failedFuture(new UpgradeException(RollingUpgrade.VERSION_FORMAT_ERR, e.getMessage(), e));
            }
            if (target.compareTo(currentVersion) <= 0) {
                return failedFuture(new DowngradeNotAllowedException(currentVersion, target));
            }
            targetVersion = target;
        }
        updateMetrics();
        listeners.forEach(l -> l.onUpgradeStarted(target.toString()));
        return completedFuture(true);
    }

    @Override
    public CompletableFuture<Boolean> cancelUpgrade() {
        synchronized (this) {
            if (targetVersion == null) {
                return failedFuture(new UpgradeException(RollingUpgrade.CANCEL_UPGRADE_ERR, "No upgrade is in progress"));
            }
            targetVersion = null;
        }
        updateMetrics();
        listeners.forEach(UpgradeListener::onUpgradeCanceled);
        return completedFuture(true);
    }

    @Override
    public CompletableFuture<Boolean> commitUpgrade() {
        IgniteProductVersion committed;
        synchronized (this) {
            if (targetVersion == null) {
                return failedFuture(new UpgradeException(RollingUpgrade.COMMIT_UPGRADE_ERR, "No upgrade is in progress"));
            }
            committed = targetVersion;
            currentVersion = committed;
            targetVersion = null;
        }
        updateMetrics();
        return CompletableFuture.allOf(listeners.stream().map(l -> l.onUpgradeCommitted(committed.toString()))
                .toArray(CompletableFuture[]::new)).thenApply(v -> true);
    }

    @Override
    public synchronized CompletableFuture<Boolean> isUpgradeInProgress() {
        return completedFuture(targetVersion != null);
    }

    @Override
    public CompletableFuture<Void> blockConfigurationUpdatesIfNeeded() {
        return completedFuture(null);
    }

    @Override
    public synchronized CompletableFuture<Boolean> isNodeUpgraded(String nodeId) {
        return completedFuture(targetVersion != null && targetVersion.equals(versionSource.productVersion()));
    }

    @Override
    public synchronized CompletableFuture<Boolean> isTargetVersion(String version) {
        return completedFuture(targetVersion != null && targetVersion.toString().equals(version));
    }

    @Override
    public synchronized CompletableFuture<UpgradeState> upgradeState() {
        List<String> nodes = nodeNames();
        boolean upgraded = targetVersion != null && targetVersion.equals(versionSource.productVersion());
        return completedFuture(new UpgradeState(currentVersion.toString(), targetVersion == null ? null : targetVersion.toString(),
                upgraded ? List.of() : nodes, upgraded ? nodes : List.of()));
    }

    @Override
    public void registerUpgradeListener(UpgradeListener listener) {
        listeners.add(listener);
    }

    private List<String> nodeNames() {
        return topologyService.localLogicalTopology().nodes().stream().map(LogicalNode::name).sorted().toList();
    }

    private synchronized void updateMetrics() {
        metricSource.initialVersion(currentVersion.toString());
        metricSource.targetVersion(targetVersion == null ? null : targetVersion.toString());
        metricSource.state(targetVersion == null ? RollingUpgradeState.NOT_STARTED : RollingUpgradeState.IN_PROGRESS);
        boolean upgraded = targetVersion != null && targetVersion.equals(versionSource.productVersion());
        Set<String> nodes = Set.copyOf(nodeNames());
        metricSource.upgradedNodes(upgraded ? nodes : Set.of());
        metricSource.notUpgradedNodes(upgraded ? Set.of() : nodes);
    }
}
