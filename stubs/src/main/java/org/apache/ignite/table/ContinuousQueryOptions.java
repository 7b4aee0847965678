// Stand-in for the host platform's continuous query options.
package org.apache.ignite.table;

import java.util.EnumSet;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.ForkJoinPool;
import org.apache.ignite.table.criteria.Criteria;
import org.apache.ignite.table.partition.Partition;
import org.jetbrains.annotations.Nullable;

public class ContinuousQueryOptions {
    public static final ContinuousQueryOptions DEFAULT = new ContinuousQueryOptions(null);

    private final @Nullable ContinuousQueryWatermark watermark;

    private ContinuousQueryOptions(@Nullable ContinuousQueryWatermark watermark) {
        this.watermark = watermark;
    }

    /** Where the query starts; {@code null} for now. */
    public @Nullable ContinuousQueryWatermark watermark() {
        return watermark;
    }

    /** Event types delivered: all. */
    public Set<TableRowEventType> eventTypes() {
        return EnumSet.allOf(TableRowEventType.class);
    }

    /** Partitions polled; {@code null} for all. */
    public @Nullable Set<Partition> partitions() {
        return null;
    }

    /** Columns delivered; {@code null} for all. */
    public @Nullable Set<String> columnNames() {
        return null;
    }

    /** Maximum events in one batch. */
    public int pageSize() {
        return 1000;
    }

    /** Delay between polls of a partition without news. */
    public int pollIntervalMs() {
        return 1000;
    }

    public Executor executor() {
        return ForkJoinPool.commonPool();
    }

    /** Filter of the events, applied where they are read; {@code null} for none. */
    public @Nullable Criteria remoteFilter() {
        return null;
    }

    public boolean skipOldEntries() {
        return false;
    }

    /** How long a partition waits for news before answering; 0 answers at once. */
    public long longPollingWaitTimeMs() {
        return 0;
    }

    /** Whether a poll without events gives an empty batch with the advanced watermark. */
    public boolean enableEmptyBatches() {
        return false;
    }

    public static Builder builder() {
        return new Builder();
    }

    /** Builder. */
    public static class Builder {
        private ContinuousQueryWatermark watermark;

        public Builder watermark(@Nullable ContinuousQueryWatermark watermark) {
            this.watermark = watermark;
            return this;
        }

        public ContinuousQueryOptions build() {
            return new ContinuousQueryOptions(watermark);
        }
    }
}
