// Stand-in for the host platform's statistics collected for one column group.
package org.apache.ignite.internal.sql.engine.statistic.collector;

import java.util.NavigableMap;
import org.jetbrains.annotations.Nullable;

public class ColumnGroupStatistics {
    private final ColumnGroup group;
    private final long distinctCount;
    private final @Nullable Long nullCount;
    private final @Nullable NavigableMap<Long, Long> histogram;

    private ColumnGroupStatistics(ColumnGroup group, long distinctCount, @Nullable Long nullCount,
            @Nullable NavigableMap<Long, Long> histogram) {
        this.group = group;
        this.distinctCount = distinctCount;
        this.nullCount = nullCount;
        this.histogram = histogram;
    }

    public static Builder builder(ColumnGroup group) {
        return new Builder(group);
    }

    public ColumnGroup group() {
        return group;
    }

    public long distinctCount() {
        return distinctCount;
    }

    /** Nulls of a single-column group, {@code null} for a multi-column one. */
    public @Nullable Long nullCount() {
        return nullCount;
    }

    /** Value counts of a single column in its long encoding, {@code null} if its type has none. */
    public @Nullable NavigableMap<Long, Long> histogram() {
        return histogram;
    }

    /** Builder. */
    public static class Builder {
        private final ColumnGroup group;
        private long distinctCount;
        private Long nullCount;
        private NavigableMap<Long, Long> histogram;

        private Builder(ColumnGroup group) {
            this.group = group;
        }

        public Builder hll(long distinctCount) {
            this.distinctCount = distinctCount;
            return this;
        }

        public Builder nullCount(long nullCount) {
            this.nullCount = nullCount;
            return this;
        }

        public Builder histogramSketch(NavigableMap<Long, Long> histogram) {
            this.histogram = histogram;
            return this;
        }

        public ColumnGroupStatistics build() {
            return new ColumnGroupStatistics(group, distinctCount, nullCount, histogram);
        }
    }
}
