package org.apache.ignite.internal.sql.metrics;

import java.util.List;
import java.util.function.LongSupplier;

import org.apache.ignite.internal.metrics.AbstractMetricSource;
import org.apache.ignite.internal.metrics.LongGauge;
import org.apache.ignite.internal.metrics.Metric;

/**
 * SQL memory metric source.
 */
public class SqlMemoryMetricSource extends AbstractMetricSource<SqlMemoryMetricSource.Holder> {
    /**
     * Registry name of this source; every metric below is published under it, so renaming it
     * changes the name external monitoring sees.
     */
    public static final String NAME = "sql.memory";

    /**
     * Metric names are public constants so that code reading the metrics can refer to them without
     * repeating the strings.
     */
    public static final String METRIC_RESERVED = "Reserved";

    public static final String METRIC_MAX_RESERVED = "MaxReserved";

    /**
     * The constant name says node limit, but the published metric name is just "Limit"; keep the
     * string itself stable, because readers look metrics up by it.
     */
    public static final String METRIC_NODE_LIMIT = "Limit";

    public static final String METRIC_STATEMENT_LIMIT = "StatementLimit";

    /** Reserved memory size supplier. */
    private final LongSupplier reservedSupplier;

    /** Maximal reserved memory size supplier. */
    private final LongSupplier maxReservedSupplier;

    /** Node quota size supplier. */
    private final LongSupplier nodeQuotaSizeSupplier;

    /** Statement quota size supplier. */
    private final LongSupplier statementQuotaSizeSupplier;

    /**
     * Constructor.
     *
     * @param nodeQuotaSizeSupplier Node quota size supplier.
     * @param statementQuotaSizeSupplier Statement quota size supplier.
     * @param reservedSupplier Reserved memory size supplier.
     * @param maxReservedSupplier Maximal reserved memory size supplier.
     */
    public SqlMemoryMetricSource(
            LongSupplier nodeQuotaSizeSupplier,
            LongSupplier statementQuotaSizeSupplier,
            LongSupplier reservedSupplier,
            LongSupplier maxReservedSupplier
    ) {
        // Only the name goes to the parent; the four suppliers are stored below and read when a
        // holder is built.
        super(NAME);

        // The holder's gauge initializers read these fields when a holder is constructed, so all
        // four must be assigned before any holder is created.
        this.nodeQuotaSizeSupplier = nodeQuotaSizeSupplier;
        this.statementQuotaSizeSupplier = statementQuotaSizeSupplier;
        this.reservedSupplier = reservedSupplier;
        this.maxReservedSupplier = maxReservedSupplier;
    }

    /** {@inheritDoc} */
    @Override
    protected Holder createHolder() {
        // A fresh holder binds its gauges to this source's suppliers; each gauge gets a supplier
        // rather than a snapshot, so values are computed when read.
        return new Holder();
    }

    /**
     * Metric set holder.
     */
    protected class Holder implements AbstractMetricSource.Holder<Holder> {
        /** Metric: current memory usage. */
        private final LongGauge reserved = new LongGauge(
                METRIC_RESERVED,
                "Current memory usage by SQL (bytes)",
                reservedSupplier
        );

        /** Metric: maximum memory usage so far. */
        private final LongGauge maxReserved = new LongGauge(
                METRIC_MAX_RESERVED,
                "Maximum memory usage by SQL so far (bytes)",
                maxReservedSupplier
        );

        /** Metric: SQL memory limit for node. */
        private final LongGauge nodeQuotaSize = new LongGauge(
                METRIC_NODE_LIMIT,
                "SQL memory limit (bytes)",
                nodeQuotaSizeSupplier
        );

        /** Metric: SQL memory limit per statement. */
        private final LongGauge statementQuotaSize = new LongGauge(
                METRIC_STATEMENT_LIMIT,
                "Memory limit per SQL statement (bytes)",
                statementQuotaSizeSupplier
        );

        /** {@inheritDoc} */
        @Override
        public Iterable<Metric> metrics() {
            // An immutable list of exactly the four gauges, in a fixed order; a gauge not added
            // here is never exposed, even if it is declared above.
            return List.of(reserved, maxReserved, nodeQuotaSize, statementQuotaSize);
        }
    }
}
