// Stand-in for the host platform's factory of the row structures a query's operators keep their rows in.
package org.apache.ignite.internal.sql.engine.exec.structures;

import java.util.Comparator;
import org.apache.ignite.internal.close.ManuallyCloseable;
import org.apache.ignite.internal.sql.engine.exec.RowHandler;
import org.apache.ignite.internal.sql.engine.exec.structures.file.BinaryTupleComparator;
import org.apache.ignite.internal.type.NativeType;

public interface RowStorageFactory<RowT> extends ManuallyCloseable {
    RowList<RowT> list();

    default RowList<RowT> list(RowHandler.RowFactory<RowT> rowFactory) {
        return list();
    }

    RowList<RowT> list(RowHandler.RowFactory<RowT> rowFactory, int initialCapacity);

    RowQueue<RowT> queue(int capacity);

    default RowQueue<RowT> queue(RowHandler.RowFactory<RowT> rowFactory, int capacity) {
        return queue(capacity);
    }

    RowQueue<RowT> priorityQueue(RowHandler.RowFactory<RowT> rowFactory, Comparator<RowT> valueComparator, BinaryTupleComparator tupleComp);

    RowQueue<RowT> boundedPriorityQueue(RowHandler.RowFactory<RowT> rowFactory, int capacity, Comparator<RowT> valueComparator,
            BinaryTupleComparator tupleComp);

    <K, V> RowHashTable<K, V> hashTable(Class<K> keyClass, Class<V> valueClass);

    <E> RowSet<E> hashSet(Class<E> elementClass, NativeType elementType);

    /** Moves the kept rows to disk where the structures can. */
    default void spillToDisk() {
    }
}
