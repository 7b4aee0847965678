// Stand-in for the host platform's in-memory hash table of rows.
package org.apache.ignite.internal.sql.engine.exec.structures.inmemory;

import java.util.HashMap;
import org.apache.ignite.internal.sql.engine.exec.structures.RowHashTable;

class RowHashTableImpl<K, V> extends HashMap<K, V> implements RowHashTable<K, V> {
    @Override
    public void close() {
        clear();
    }
}
