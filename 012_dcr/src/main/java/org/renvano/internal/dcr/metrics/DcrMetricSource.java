/*
 * Counts per-table replication metrics in atomics and exposes them as three long gauges when
 * enabled. Updates never check the enabled flag, so counting continues while disabled and disable
 * leaves the values in place.
 */
package org.renvano.internal.dcr.metrics;

import java.util.concurrent.atomic.AtomicLong;

import org.apache.ignite.internal.metrics.MetricSet;
import org.apache.ignite.internal.metrics.MetricSetBuilder;
import org.apache.ignite.internal.metrics.MetricSource;
import org.jetbrains.annotations.Nullable;

/** Metrics of the replication of one table: lag, rows observed at the source and rows sent to the target. */
public class DcrMetricSource implements MetricSource {
    private final String name;

    private final AtomicLong lag = new AtomicLong();

    private final AtomicLong entriesObserved = new AtomicLong();

    private final AtomicLong entriesSent = new AtomicLong();

    private volatile boolean enabled;

    public DcrMetricSource(String replicationName, String tableName) {
        // Example: replication r1 and table T give the name dcr.r1.T.
        this.name = "dcr." + replicationName + '.' + tableName;
    }

    @Override
    public String name() {
        return name;
    }

    /** Sets the lag in milliseconds. */
    public void lag(long lagMillis) {
        // Overwrites the previous value; lag is a level, not a sum.
        lag.set(lagMillis);
    }

    public void entriesObservedIncrement() {
        entriesObserved.incrementAndGet();
    }

    public void entriesSentIncrement() {
        entriesSent.incrementAndGet();
    }

    @Override
    public synchronized @Nullable MetricSet enable() {
        if (enabled) {
            return null;
        }
        enabled = true;
        return new MetricSetBuilder(name)
                .longGauge("Lag", "Replication lag in milliseconds.", lag::get)
                .longGauge("EntriesObserved", "Rows read from the source.", entriesObserved::get)
                .longGauge("EntriesSent", "Rows sent to the target table.", entriesSent::get)
                .build();
    }

    @Override
    public void disable() {
        enabled = false;
    }

    @Override
    public boolean enabled() {
        return enabled;
    }
}
