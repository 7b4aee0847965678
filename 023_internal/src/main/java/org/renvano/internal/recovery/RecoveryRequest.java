package org.renvano.internal.recovery;

import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ExecutorService;

import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.renvano.internal.recovery.progress.RecoveryProgressHandler;

/** Recovery request. */
public class RecoveryRequest {

    /** Unique recovery request id. */
    private final UUID id;
    /** Tables to recover. */
    private final List<TableInfo> tables;
    /** Ts to recovery. */
    private final HybridTimestamp timestamp;
    /** Batch size to process. */
    private final int recoveryBatchSize;
    /** Thread pool to execute recovery logic. */
    private final ExecutorService threadPool;
    /** Handler that allows to process notifications about the progress of the recovery of tables. */
    private final RecoveryProgressHandler handler;
    /** True if this request is last in chain. */
    private final boolean lastInChain;

    /** Constructor. */
    private RecoveryRequest(
            UUID id,
            List<TableInfo> tables,
            HybridTimestamp timestamp,
            int recoveryBatchSize,
            ExecutorService threadPool,
            RecoveryProgressHandler handler,
            boolean lastInChain
    ) {
        this.id = id;
        this.tables = tables;
        this.timestamp = timestamp;
        this.recoveryBatchSize = recoveryBatchSize;
        this.threadPool = threadPool;
        this.handler = handler;
        this.lastInChain = lastInChain;
    }

    /** Gets recovery request id. */
    public UUID id() {
        return id;
    }

    /** Gets tables to recover. */
    public List<TableInfo> tables() {
        return tables;
    }

    /** Gets recovery timestamp. */
    public HybridTimestamp timestampToRecovery() {
        return timestamp;
    }

    /** Gets recovery batch size. */
    public int recoveryBatchSize() {
        return recoveryBatchSize;
    }

    /** Gets recovery thread pool. */
    public ExecutorService threadPool() {
        return threadPool;
    }

    /** Gets progress handler. */
    public RecoveryProgressHandler handler() {
        return handler;
    }

    /** Gets flag value. */
    public boolean lastInChain() {
        return lastInChain;
    }

    /** Create request builder. */
    public static RecoveryRequestBuilder builder() {
        return new RecoveryRequestBuilder();
    }

    /** Recovery request builder. */
    public static class RecoveryRequestBuilder {
        /** Request id. */
        private UUID id;
        /** Tables to recover. */
        private List<TableInfo> tables;
        /** Recovery timestamp. Optional. */
        private HybridTimestamp timestamp;
        /** Batch size to process. */
        private Integer recoveryBatchSize;
        /** Thread pool to execute recovery logic. */
        private ExecutorService threadPool;
        /** Handler that allows to process notifications about the progress of the recovery of tables. */
        private RecoveryProgressHandler handler = RecoveryProgressHandler.NOOP;
        /** Flag determines if this node should notify that request processing finished. */
        private Boolean lastInChain;

        /**
         * Sets recovery request id.
         *
         * @param id Unique recovery request id.
         * @return The same builder instance.
         */
        public RecoveryRequestBuilder id(UUID id) {
            this.id = id;

            return this;
        }

        /**
         * Sets tables/partitions to recover.
         *
         * @param tables Table info's.
         * @return The same builder instance.
         */
        public RecoveryRequestBuilder tables(List<TableInfo> tables) {
            this.tables = tables;

            return this;
        }

        /**
         * Sets recovery timestamp.
         *
         * @param timestamp Recovery timestamp.
         * @return The same builder instance.
         */
        public RecoveryRequestBuilder timestampToRecovery(HybridTimestamp timestamp) {
            this.timestamp = timestamp;

            return this;
        }

        /**
         * Sets recovery batch size.
         *
         * @param batchSize Recovery batch size.
         * @return The same builder instance.
         */
        public RecoveryRequestBuilder recoveryBatchSize(int batchSize) {
            this.recoveryBatchSize = batchSize;

            return this;
        }

        /**
         * Sets recovery thread pool.
         *
         * @param threadPool Thread pool to execute partition recovery.
         * @return The same builder instance.
         */
        public RecoveryRequestBuilder threadPool(ExecutorService threadPool) {
            this.threadPool = threadPool;

            return this;
        }

        /**
         * Sets recovery progress handler.
         *
         * @param handler Recovery progress handler.
         * @return The same builder instance.
         */
        public RecoveryRequestBuilder handler(RecoveryProgressHandler handler) {
            this.handler = handler;

            return this;
        }

        /**
         * Sets flag determines if this node should notify that request processing finished.
         *
         * @param lastInChain Flag.
         * @return The same builder instance.
         */
        public RecoveryRequestBuilder lastInChain(boolean lastInChain) {
            this.lastInChain = lastInChain;

            return this;
        }

        /**
         * Create recovery request.
         *
         * @return Recovery request.
         */
        public RecoveryRequest build() {
            // Every field except timestamp is required. lastInChain and recoveryBatchSize are
            // boxed types, so leaving them unset fails here instead of silently defaulting to
            // false or 0.
            Objects.requireNonNull(id);
            Objects.requireNonNull(tables);
            // The size is not range checked, so a size of 0 or less puts every row in its own
            // batch.
            Objects.requireNonNull(recoveryBatchSize);
            Objects.requireNonNull(threadPool);
            // The handler defaults to NOOP and can only fail this check if it is explicitly set to
            // null.
            Objects.requireNonNull(handler);
            Objects.requireNonNull(lastInChain);

            // The tables list is kept by reference, so changes made to it after build are visible
            // to the request.
            return new RecoveryRequest(
                    id,
                    tables,
                    timestamp,
                    recoveryBatchSize,
                    threadPool,
                    handler,
                    lastInChain
            );
        }
    }
}
