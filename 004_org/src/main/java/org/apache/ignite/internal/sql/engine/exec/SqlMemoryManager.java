/*
 * Owns the node-wide and per-statement SQL memory quotas and the tracking policy built from them.
 * start reads both configured sizes, clamps the statement quota to the node quota, picks a
 * disabled or active policy, subscribes to configuration changes and registers gauges that read
 * the current quotas and reserved bytes. Each statement gets its own provider from the current
 * policy; under active tracking, trackers form a chain of node, statement and fragment, all with
 * the same block size. Configuration updates run under the instance lock and rebuild the policy
 * only when a stored quota changes.
 */
package org.apache.ignite.internal.sql.engine.exec;

import org.apache.ignite.configuration.ConfigurationValue;
import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.Loggers;
import org.apache.ignite.internal.metrics.MetricManager;
import org.apache.ignite.internal.sql.engine.SqlQueryProcessor;
import org.apache.ignite.internal.sql.engine.exec.row.MemoryTracker;
import org.apache.ignite.internal.sql.engine.exec.row.MemoryTrackerImpl;
import org.apache.ignite.internal.sql.metrics.SqlMemoryMetricSource;
import org.apache.ignite.internal.util.CompletableFutures;
import org.apache.ignite.internal.util.StringUtils;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.TestOnly;

/**
 * Class to manage SQL memory quotas.
 *
 * <p>The manager provides a factory to create memory context providers for each query {@link #createStatementMemoryContextProvider()}. The
 * returned provider supposed to be used for all fragments executing locally for the reqested statement.
 *
 * @see MemoryContext
 * @see MemoryContextProvider
 */
public class SqlMemoryManager<RowT> implements LifecycleAware {
    private static final IgniteLogger LOG = Loggers.forClass(SqlQueryProcessor.class);

    private static final String NODE_QUOTA_NAME = "Node";

    private static final String STATEMENT_QUOTA_NAME = "Statement";

    /**
     * Block size of 512 KiB (524288 bytes), passed to every tracker in the chain.
     */
    private static final long MEMORY_TRACKER_BLOCK_SIZE = 512 * 1024;

    private final ConfigurationValue<String> nodeQuotaConfig;

    private final ConfigurationValue<String> statementQuotaConfig;

    private final MetricManager metricManager;

    /** Node memory quota. */
    private volatile long nodeQuota;

    /** Statement memory quota. */
    private volatile long statementQuota;

    /**
     * Stays disabled until start resolves the quotas; volatile because the metric gauges and
     * provider creation read it outside the lock under which it is replaced.
     */
    private volatile MemoryTrackingPolicy<RowT> policy = new DisabledMemoryTracking<>();

    public SqlMemoryManager(
            ConfigurationValue<String> nodeQuotaCfg,
            ConfigurationValue<String> statementQuotaCfg,
            MetricManager metricManager
    ) {
        this.nodeQuotaConfig = nodeQuotaCfg;
        this.statementQuotaConfig = statementQuotaCfg;
        this.metricManager = metricManager;
    }

    @Override
    public void start() {
        // Quotas and policy are set before the gauges are registered, so the first readings
        // already reflect configuration.
        initMemoryTracker();

        SqlMemoryMetricSource metrics = new SqlMemoryMetricSource(
                () -> nodeQuota,
                () -> statementQuota,
                () -> policy.reserved(),
                () -> policy.maxReserved()
        );

        metricManager.registerSource(metrics);
        metricManager.enable(metrics);

        logMemoryTrackingConfig();
    }

    private void logMemoryTrackingConfig() {
        if (!policy.enabled()) {
            LOG.info("SQL memory tracking was disabled.");
        } else {
            String nodeQuotaStr = quotaSizeToString(nodeQuota);
            String statementQuotaStr = quotaSizeToString(statementQuota);

            LOG.info("SQL memory tracking was enabled (node memory quota is {}, memory quota per SQL statement is {}).",
                    nodeQuotaStr,
                    statementQuotaStr
            );
        }
    }

    @Override
    public void stop() throws Exception {
        // Unregisters by source name rather than by the instance registered in start.
        metricManager.unregisterSource("sql.memory");
    }

    @TestOnly
    public long reserved() {
        return policy.reserved();
    }

    @TestOnly
    public long nodeMemoryQuota() {
        return nodeQuota;
    }

    @TestOnly
    public long statementMemoryQuota() {
        return statementQuota;
    }

    /**
     * A provider keeps the root tracker of the policy it came from, so providers created before a
     * quota change keep counting against the old node tracker.
     */
    public MemoryContextProvider<RowT> createStatementMemoryContextProvider() {
        return policy.newStatementFactory();
    }

    private synchronized void initMemoryTracker() {
        setNodeQuota(nodeQuotaConfig.value());
        setStatementQuota(statementQuotaConfig.value());

        setMemoryTrackingPolicy();

        // The listeners call back into synchronized methods, so updates are serialized with this
        // initialization.
        nodeQuotaConfig.listen(ctx -> {
            nodeQuotaChanged(ctx.newValue());

            return CompletableFutures.nullCompletedFuture();
        });

        statementQuotaConfig.listen(ctx -> {
            statementQuotaChanged(ctx.newValue());

            return CompletableFutures.nullCompletedFuture();
        });
    }

    private boolean setNodeQuota(String newValue) {
        long oldValue = this.nodeQuota;

        // The supplier gives the parser the JVM maximum heap size as its base value.
        long nodeQuota = StringUtils.parseStorageStringSize(
                newValue,
                () -> Runtime.getRuntime().maxMemory()
        );

        this.nodeQuota = nodeQuota;

        // A new node quota re-clamps the stored statement quota; the return value still compares
        // only the node quota.
        setStatementQuotaValue(nodeQuota, this.statementQuota);

        return oldValue != nodeQuota;
    }

    private boolean setStatementQuota(String newValue) {
        long nodeQuota = this.nodeQuota;
        long oldValue = this.statementQuota;

        // Here the supplier returns the current node quota instead of the heap size.
        long newStatementQuota = StringUtils.parseStorageStringSize(
                newValue,
                () -> nodeQuota
        );

        setStatementQuotaValue(nodeQuota, newStatementQuota);

        // Compares against the stored, clamped value: with a node quota of 1000 bytes, a parsed
        // 1500 is stored as 1000, so an old value of 1000 reports no change.
        return oldValue != this.statementQuota;
    }

    private void setStatementQuotaValue(long nodeQuota, long statementQuota) {
        // A node quota of 0 means no node limit, so the statement quota is kept as given;
        // otherwise it is capped, and a statement quota of 0 stays 0 because min(0, 1000) is 0.
        if (nodeQuota > 0) {
            this.statementQuota = Math.min(statementQuota, nodeQuota);
        } else {
            this.statementQuota = statementQuota;
        }
    }

    private void setMemoryTrackingPolicy() {
        // Tracking turns off only when both quotas are 0; if just one is 0 the active policy is
        // still used.
        if (nodeQuota == 0 && statementQuota == 0) {
            policy = new DisabledMemoryTracking<>();
        } else {
            policy = new ActiveMemoryTracking<>(nodeQuota, statementQuota);
        }
    }

    private synchronized void nodeQuotaChanged(@Nullable String newValue) {
        if (newValue == null) {
            // A removed setting falls back to 60%.
            newValue = "60%";
        }

        // The policy is rebuilt and logged only when the stored node quota actually changed.
        if (setNodeQuota(newValue)) {
            setMemoryTrackingPolicy();
            logMemoryTrackingConfig();
        }
    }

    private synchronized void statementQuotaChanged(@Nullable String newValue) {
        if (newValue == null) {
            // Falls back to 100% when the setting is removed.
            newValue = "100%";
        }

        if (setStatementQuota(newValue)) {
            setMemoryTrackingPolicy();
            logMemoryTrackingConfig();
        }
    }

    private static String quotaSizeToString(long value) {
        // 0 is reported as no limit, matching the disabled policy.
        return value == 0 ? "not limited" : "limited to " + value + " bytes";
    }

    /**
     * Replaced as a whole on each quota change, giving both the provider factory and the figures
     * the gauges read.
     */
    private abstract static class MemoryTrackingPolicy<RowT> {
        abstract MemoryContextProvider<RowT> newStatementFactory();

        abstract boolean enabled();

        abstract long reserved();

        abstract long maxReserved();
    }

    private static class DisabledMemoryTracking<RowT> extends MemoryTrackingPolicy<RowT> {
        /** {@inheritDoc} */
        @Override
        MemoryContextProvider<RowT> newStatementFactory() {
            return NoOpMemoryContext.provider();
        }

        /** {@inheritDoc} */
        @Override
        boolean enabled() {
            return false;
        }

        /** {@inheritDoc} */
        @Override
        long reserved() {
            return 0;
        }

        /** {@inheritDoc} */
        @Override
        long maxReserved() {
            return 0;
        }
    }

    /**
     * Holds one root tracker with the node quota and no parent; every statement tracker it creates
     * is a child of that root, and its reserved figures come from it.
     */
    private static class ActiveMemoryTracking<RowT> extends MemoryTrackingPolicy<RowT> {
        private final long statementQuota;

        private final MemoryTracker rootTracker;

        ActiveMemoryTracking(long nodeQuota, long statementQuota) {
            this.statementQuota = statementQuota;

            rootTracker = new MemoryTrackerImpl(null, nodeQuota, NODE_QUOTA_NAME, MEMORY_TRACKER_BLOCK_SIZE);
        }

        /** {@inheritDoc} */
        @Override
        MemoryContextProvider<RowT> newStatementFactory() {
            return new StatementMemoryContextProvider<>(rootTracker, statementQuota, MEMORY_TRACKER_BLOCK_SIZE);
        }

        /** {@inheritDoc} */
        @Override
        boolean enabled() {
            return true;
        }

        /** {@inheritDoc} */
        @Override
        long reserved() {
            return rootTracker.reserved();
        }

        /** {@inheritDoc} */
        @Override
        long maxReserved() {
            return rootTracker.maxReserved();
        }
    }

    /**
     * Owns one statement tracker; each create call adds a fragment tracker beneath it, and close
     * closes only the statement tracker.
     */
    private static class StatementMemoryContextProvider<RowT> implements MemoryContextProvider<RowT> {
        private final MemoryTracker statementTracker;
        private final long blockSize;

        private StatementMemoryContextProvider(MemoryTracker rootTracker, long statementQuota, long blockSize) {
            this.statementTracker = new MemoryTrackerImpl(rootTracker, statementQuota, STATEMENT_QUOTA_NAME, blockSize);
            this.blockSize = blockSize;
        }

        /** {@inheritDoc} */
        @Override
        @SuppressWarnings("unchecked")
        public MemoryContext<RowT> create() {
            // Fragment trackers get a limit of 0 and reuse the statement quota name.
            MemoryTrackerImpl fragmentTracker = new MemoryTrackerImpl(statementTracker, 0, STATEMENT_QUOTA_NAME, blockSize);

            ReferenceCounter<RowT> refCounter = (ReferenceCounter<RowT>) new InlineReferenceCounter();

            return new MemoryContextImpl<>(fragmentTracker, refCounter);
        }

        /** {@inheritDoc} */
        @Override
        public void close() {
            statementTracker.close();
        }
    }
}
