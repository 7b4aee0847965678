package org.renvano.internal.cdc.api.source;

import java.util.Map;

import org.apache.ignite.table.TableRowEventBatch;
import org.apache.ignite.table.Tuple;
import org.jetbrains.annotations.Nullable;

/**
 * A batch of row events together with the opaque source position to resume from after it.
 */
public final class WatermarkedBatch {
    private final TableRowEventBatch<Map.Entry<Tuple, Tuple>> batch;
    private final byte @Nullable [] watermark;

    public WatermarkedBatch(TableRowEventBatch<Map.Entry<Tuple, Tuple>> batch, byte @Nullable [] watermark) {
        this.batch = batch;
        this.watermark = watermark;
    }

    public TableRowEventBatch<Map.Entry<Tuple, Tuple>> batch() {
        return batch;
    }

    public byte @Nullable [] watermark() {
        return watermark;
    }
}
