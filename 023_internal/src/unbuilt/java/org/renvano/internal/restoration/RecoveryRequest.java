/*
 * Carries the parameters of one recovery run: per-table data sources and row upgraders keyed by
 * table id, the timestamp written with every row, the batch size, the thread pool and the progress
 * handler. Instances are created only through RecoveryRequestBuilder, whose build() rejects unset
 * required fields. The maps are stored as passed in, without copying.
 */
package org.renvano.internal.restoration;

import java.util.Collections;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ExecutorService;

import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.schema.BinaryRowUpgrader;
import org.renvano.internal.restoration.progress.RecoveryProgressHandler;

public class RecoveryRequest {
    private final UUID id;
    /**
     * Keys are table ids; RecoveryManager starts one table recovery per key, and TableRecovery
     * reads that table's partition list from the value.
     */
    private final Map<Integer, TableDataProvider> tablesProvider;
    /**
     * Looked up by table id; a missing key gives a null upgrader, and PartitionRecovery then
     * writes rows unchanged.
     */
    private final Map<Integer, BinaryRowUpgrader> rowUpgraders;
    /**
     * Not checked by build(), so this can be null if the builder setter was never called.
     */
    private final HybridTimestamp timestamp;
    /**
     * Compared in PartitionRecovery against summed estimates of 16 bytes plus tuple length per
     * row. With 100, two rows of 40-byte tuples give 56 and then 112, so the first row is saved
     * alone before the second is queued.
     */
    private final int recoveryBatchSize;
    private final ExecutorService threadPool;
    private final RecoveryProgressHandler handler;

    private RecoveryRequest(UUID id,
            Map<Integer, TableDataProvider> tablesProvider,
            Map<Integer, BinaryRowUpgrader> rowUpgraders,
            HybridTimestamp timestamp,
            int recoveryBatchSize,
            ExecutorService threadPool,
            RecoveryProgressHandler handler) {
        this.id = id;
        this.tablesProvider = tablesProvider;
        this.rowUpgraders = rowUpgraders;
        this.timestamp = timestamp;
        this.recoveryBatchSize = recoveryBatchSize;
        this.threadPool = threadPool;
        this.handler = handler;
    }

    public UUID id() {
        return id;
    }

    public Map<Integer, TableDataProvider> tablesProvider() {
        return tablesProvider;
    }

    public Map<Integer, BinaryRowUpgrader> upgraders() {
        return rowUpgraders;
    }

    public HybridTimestamp timestampToRecovery() {
        return timestamp;
    }

    public int recoveryBatchSize() {
        return recoveryBatchSize;
    }

    public ExecutorService threadPool() {
        return threadPool;
    }

    public RecoveryProgressHandler handler() {
        return handler;
    }

    public static RecoveryRequestBuilder builder() {
        return new RecoveryRequestBuilder();
    }

    public static class RecoveryRequestBuilder {
        private UUID id;
        /**
         * Defaults to an empty map, so a request with no tables runs no recoveries.
         */
        private Map<Integer, TableDataProvider> tablesProvider = Collections.emptyMap();
        private Map<Integer, BinaryRowUpgrader> rowUpgraders = Collections.emptyMap();
        private HybridTimestamp timestamp;
        /**
         * Boxed so that build() can tell an unset value from zero; it is unboxed when passed to
         * the constructor.
         */
        private Integer recoveryBatchSize;
        private ExecutorService threadPool;
        /**
         * Defaults to NOOP, so callers need not supply a handler.
         */
        private RecoveryProgressHandler handler = RecoveryProgressHandler.NOOP;

        public RecoveryRequestBuilder id(UUID id) {
            this.id = id;
            return this;
        }

        public RecoveryRequestBuilder tablesProvider(Map<Integer, TableDataProvider> tablesProvider) {
            this.tablesProvider = tablesProvider;
            return this;
        }

        public RecoveryRequestBuilder rowUpgraders(Map<Integer, BinaryRowUpgrader> rowUpgraders) {
            this.rowUpgraders = rowUpgraders;
            return this;
        }

        public RecoveryRequestBuilder timestampToRecovery(HybridTimestamp timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public RecoveryRequestBuilder recoveryBatchSize(int recoveryBatchSize) {
            this.recoveryBatchSize = recoveryBatchSize;
            return this;
        }

        public RecoveryRequestBuilder threadPool(ExecutorService threadPool) {
            this.threadPool = threadPool;
            return this;
        }

        public RecoveryRequestBuilder handler(RecoveryProgressHandler handler) {
            this.handler = handler;
            return this;
        }

        public RecoveryRequest build() {
            // Only these five fields are required; timestamp and rowUpgraders pass through as they
            // were set.
            Objects.requireNonNull(id);
            Objects.requireNonNull(tablesProvider);
            Objects.requireNonNull(recoveryBatchSize);
            Objects.requireNonNull(threadPool);
            Objects.requireNonNull(handler);

            return new RecoveryRequest(id, tablesProvider, rowUpgraders, timestamp, recoveryBatchSize, threadPool, handler);
        }
    }
}
