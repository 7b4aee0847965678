// Stand-in for the host platform's hash table of a query's rows (e.g. a hash join's build side).
package org.apache.ignite.internal.sql.engine.exec.structures;

import java.util.Map;
import org.apache.ignite.internal.close.ManuallyCloseable;

public interface RowHashTable<K, V> extends Map<K, V>, ManuallyCloseable {
}
