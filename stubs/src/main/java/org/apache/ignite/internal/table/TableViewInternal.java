// Stand-in for the host platform's internal table view.
package org.apache.ignite.internal.table;

import org.apache.ignite.table.KeyValueView;
import org.apache.ignite.internal.schema.SchemaRegistry;

public interface TableViewInternal {
    int tableId();

    String name();

    InternalTable internalTable();

    /** A key-value view of natively supported key and value classes, each mapped to one column. */
    default <K, V> KeyValueView<K, V> keyValueView(Class<K> keyClass, Class<V> valueClass) {
        throw new UnsupportedOperationException();
    }

    /** The registry of the table's schema versions. */
    default org.apache.ignite.internal.schema.SchemaRegistry schemaView() {
        throw new UnsupportedOperationException();
    }
}
