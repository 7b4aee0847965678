/*
 * Publishes rolling-upgrade status as five string gauges under the source name "upgrade.rolling".
 * Each setter stores its value in a volatile field of the current Holder, and each gauge reads
 * that field through a supplier only when metrics are collected. When holder() returns null,
 * setters drop their value and the test accessors return null. A freshly created Holder starts
 * from empty versions, NOT_STARTED and empty node sets.
 */
package org.renvano.internal.upgrade.metrics;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.ignite.internal.metrics.AbstractMetricSource;
import org.apache.ignite.internal.metrics.Metric;
import org.apache.ignite.internal.metrics.StringGauge;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.TestOnly;

public class RollingUpgradeMetricSource extends AbstractMetricSource<RollingUpgradeMetricSource.Holder> {
    public RollingUpgradeMetricSource() {
        super("upgrade.rolling");
    }

    /**
     * The update is silently lost when no holder exists; it is not replayed into a holder created
     * later.
     */
    public void initialVersion(String version) {
        Holder holder = holder();

        if (holder != null) {
            holder.initialVersionValue = version;
        }
    }

    @TestOnly
    @Nullable
    public StringGauge initialVersion() {
        Holder holder = holder();

        return holder != null ? holder.initialVersion : null;
    }

    /**
     * Null is accepted here, and the TargetVersion gauge then reports null rather than an empty
     * string.
     */
    public void targetVersion(@Nullable String version) {
        Holder holder = holder();

        if (holder != null) {
            holder.targetVersionValue = version;
        }
    }

    @TestOnly
    @Nullable
    public StringGauge targetVersion() {
        Holder holder = holder();

        return holder != null ? holder.targetVersion : null;
    }

    public void state(RollingUpgradeState state) {
        Holder holder = holder();

        if (holder != null) {
            holder.stateValue = state;
        }
    }

    @TestOnly
    @Nullable
    public StringGauge state() {
        Holder holder = holder();

        return holder != null ? holder.state : null;
    }

    /**
     * The set is stored without copying, so the gauge reflects whatever the set contains at read
     * time.
     */
    public void upgradedNodes(Set<String> nodes) {
        Holder holder = holder();

        if (holder != null) {
            holder.upgradedNodesValue = nodes;
        }
    }

    @TestOnly
    @Nullable
    public StringGauge upgradedNodes() {
        Holder holder = holder();

        return holder != null ? holder.upgradedNodes : null;
    }

    public void notUpgradedNodes(Set<String> nodes) {
        Holder holder = holder();

        if (holder != null) {
            holder.notUpgradedNodesValue = nodes;
        }
    }

    @TestOnly
    @Nullable
    public StringGauge notUpgradedNodes() {
        Holder holder = holder();

        return holder != null ? holder.notUpgradedNodes : null;
    }

    @Override
    protected Holder createHolder() {
        // Every call builds a new Holder, so earlier values do not carry over into it.
        return new Holder();
    }

    protected static class Holder implements AbstractMetricSource.Holder<Holder> {
        /**
         * Volatile fields let values written by the setters be seen by whichever thread reads the
         * gauges.
         */
        private volatile String initialVersionValue = "";
        private volatile String targetVersionValue = "";
        private volatile RollingUpgradeState stateValue = RollingUpgradeState.NOT_STARTED;
        private volatile Set<String> upgradedNodesValue = Set.of();
        private volatile Set<String> notUpgradedNodesValue = Set.of();
        private final StringGauge initialVersion = new StringGauge("InitialVersion",
                "Initial cluster version before rolling upgrade.",
                () -> initialVersionValue);
        private final StringGauge targetVersion = new StringGauge("TargetVersion",
                "Target cluster version for rolling upgrade.",
                () -> targetVersionValue);
        private final StringGauge state = new StringGauge("State",
                "State of rolling upgrade (NOT_STARTED, IN_PROGRESS).",
                () -> stateValue.name());
        private final StringGauge upgradedNodes = new StringGauge("UpgradedNodes",
                "Comma-separated list of nodes that have been upgraded to target version.",
                () -> upgradedNodesValue.stream().sorted().collect(Collectors.joining(",")));
        private final StringGauge notUpgradedNodes = new StringGauge("NotUpgradedNodes",
                "Comma-separated list of nodes that have not been upgraded yet.",
                () -> notUpgradedNodesValue.stream().sorted().collect(Collectors.joining(",")));
        /**
         * The list is built once per Holder, so metrics() always returns these five gauges in this
         * order.
         */
        private final List<Metric> metrics = List.of(initialVersion, targetVersion, state, upgradedNodes, notUpgradedNodes);

        @Override
        public Iterable<Metric> metrics() {
            return metrics;
        }
    }
}
