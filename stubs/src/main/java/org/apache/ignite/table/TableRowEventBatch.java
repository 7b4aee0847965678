// Stand-in for the host platform's batch of table row events.
package org.apache.ignite.table;

import java.util.List;

public interface TableRowEventBatch<T> {
    List<TableRowEvent<T>> rows();

    ContinuousQueryWatermark watermark();
}
