// Stand-in for the host platform's table row event.
package org.apache.ignite.table;

import org.jetbrains.annotations.Nullable;

public interface TableRowEvent<T> {
    TableRowEventType type();

    /** New row; {@code null} for a removal. */
    @Nullable T entry();

    /** Previous row, where known. */
    @Nullable T oldEntry();

    ContinuousQueryWatermark watermark();
}
