/*
 * Holds what every step handling one batch shares: the target table used for partition lookups and
 * names, the batch cancellation that schedulers trigger and processors check, and the callback run
 * each time a chunk falls back.
 */
package org.renvano.internal.dr.processing;

import org.apache.ignite.table.Table;
import org.renvano.internal.dr.DrBatchCancellation;

/**
 * Workspace for chunk pre-processing (filter/transform/split) operation to be executed on the input batch.
 */
public final class DrOperationContext {
    private final Table table;
    private final DrBatchCancellation cancellation;
    private final Runnable chunkFallbackListener;

    public DrOperationContext(Table table, DrBatchCancellation cancellation, Runnable chunkFallbackListener) {
        this.table = table;
        this.cancellation = cancellation;
        this.chunkFallbackListener = chunkFallbackListener;
    }

    public Table table() {
        return table;
    }

    public DrBatchCancellation cancellation() {
        return cancellation;
    }

    public Runnable chunkFallbackListener() {
        return chunkFallbackListener;
    }
}
