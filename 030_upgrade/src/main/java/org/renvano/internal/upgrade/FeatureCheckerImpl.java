/*
 * Decides whether a feature may be used across the cluster. It answers false while the
 * rolling-upgrade status checker reports an upgrade in progress. Otherwise it answers true only if
 * every node in the local logical topology lists the feature in its "renvano.features" system
 * attribute, the same key that RenvaNoFeatureAttributesProvider fills.
 */
package org.renvano.internal.upgrade;

import org.apache.ignite.internal.cluster.management.topology.api.LogicalNode;
import org.apache.ignite.internal.cluster.management.topology.api.LogicalTopologyService;

public class FeatureCheckerImpl implements FeatureChecker {

    private final LogicalTopologyService topologyService;

    private final RollingUpgradeStatusChecker rollingUpgradeStatusChecker;

    public FeatureCheckerImpl(LogicalTopologyService topologyService,
            RollingUpgradeStatusChecker rollingUpgradeStatusChecker) {
        this.topologyService = topologyService;
        this.rollingUpgradeStatusChecker = rollingUpgradeStatusChecker;
    }


    @Override
    public boolean isSupported(RenvaNoFeature feature) {
        // For the whole upgrade window the answer is false, whatever the nodes advertise.
        if (rollingUpgradeStatusChecker.isUpgradeInProgress()) {
            return false;
        }

        for (LogicalNode node : topologyService.localLogicalTopology().nodes()) {
            // A node without the attribute gives null here, and that null is handed to supports as
            // is.
            String encoded = node.systemAttributes().get("renvano.features");
            if (!RenvaNoFeature.supports(encoded, feature)) {
                return false;
            }
        }

        // An empty topology has no node to refuse the feature, so the result is true.
        return true;
    }
}
