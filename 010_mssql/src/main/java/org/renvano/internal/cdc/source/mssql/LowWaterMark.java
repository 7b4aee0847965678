package org.renvano.internal.cdc.source.mssql;

import org.jetbrains.annotations.Nullable;

/** 
 * Retention low water mark of the database's CDC data: the LSN mapped from the start of the cleanup
 * job's retention window, or an unknown mark when it cannot be read.
 */
final class LowWaterMark {
    /** Unknown mark. */
    private static final LowWaterMark UNKNOWN = new LowWaterMark(false, null);

    /** {@code true} if the cleanup retention is read. */
    private final boolean known;
    
    /** Earliest retained LSN. */
    private final @Nullable Lsn lsn;

    /**
     * @param known {@code true} if the cleanup retention is read.
     * @param lsn Earliest retained LSN. For unknown watermark is {@code null}.
     */
    private LowWaterMark(boolean known, @Nullable Lsn lsn) {
        this.known = known;
        this.lsn = lsn;
    }

    /** @return Unknown mark. */
    static LowWaterMark unknown() {
        // One shared instance serves every unknown mark.
        return UNKNOWN;
    }

    /** @return Known mark with the earliest retained {@code lsn}, which may be {@code null}. */
    static LowWaterMark of(@Nullable Lsn lsn) {
        // A known mark with a null LSN means the cleanup job row was read but no LSN was mapped
        // from its retention window.
        return new LowWaterMark(true, lsn);
    }

    /**
     * @return {@code true} if the cleanup retention is read.
     */
    boolean known() {
        return known;
    }

    /** @return Earliest retained LSN, {@code null} if none was mapped or the mark is unknown. */
    @Nullable Lsn lsn() {
        return lsn;
    }
}
