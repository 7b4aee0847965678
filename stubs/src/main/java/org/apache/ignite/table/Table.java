// Stand-in for the host platform's table.
package org.apache.ignite.table;

import org.apache.ignite.table.mapper.Mapper;
import org.apache.ignite.table.partition.PartitionDistribution;

public interface Table {
    QualifiedName qualifiedName();

    /** Canonical name. */
    String name();

    KeyValueView<Tuple, Tuple> keyValueView();

    RecordView<Tuple> recordView();

    default <K, V> KeyValueView<K, V> keyValueView(Mapper<K> keyMapper, Mapper<V> valueMapper) {
        throw new UnsupportedOperationException();
    }

    /** A view whose gets are served from a near cache with the options. */
    default <K, V> KeyValueView<K, V> keyValueView(Mapper<K> keyMapper, Mapper<V> valueMapper, NearCacheOptions nearCacheOptions) {
        throw new UnsupportedOperationException();
    }

    default <R> RecordView<R> recordView(Mapper<R> recMapper) {
        throw new UnsupportedOperationException();
    }

    PartitionDistribution partitionDistribution();
}
