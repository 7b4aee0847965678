// Stand-in for the host platform's internal table view.
package org.apache.ignite.internal.table;

import java.util.concurrent.CompletableFuture;
import org.apache.ignite.cache.Cache;
import org.apache.ignite.cache.CacheStoreFactory;
import org.apache.ignite.internal.continuousquery.ContinuousQueryRequest;
import org.apache.ignite.internal.continuousquery.ContinuousQueryScanResultWithSchema;
import org.apache.ignite.internal.schema.BinaryRow;
import org.apache.ignite.internal.schema.ColumnsExtractor;
import org.apache.ignite.internal.schema.SchemaDescriptor;
import org.apache.ignite.internal.storage.index.StorageHashIndexDescriptor;
import org.apache.ignite.internal.storage.index.StorageSortedIndexDescriptor;
import org.apache.ignite.internal.table.distributed.PartitionSet;
import org.apache.ignite.table.KeyValueView;
import org.apache.ignite.internal.schema.SchemaRegistry;
import org.apache.ignite.table.QualifiedName;
import org.apache.ignite.table.RecordView;
import org.apache.ignite.table.Table;
import org.apache.ignite.table.Tuple;
import org.apache.ignite.table.mapper.Mapper;
import org.apache.ignite.table.partition.PartitionDistribution;
import org.apache.ignite.table.partition.PartitionManager;

/** A table of the node, seen as a public table and a cache; a view has only the operations it overrides. */
public interface TableViewInternal extends Table, Cache {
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

    @Override
    default QualifiedName qualifiedName() {
        return QualifiedName.parse(name());
    }

    @Override
    default KeyValueView<Tuple, Tuple> keyValueView() {
        throw new UnsupportedOperationException();
    }

    @Override
    default RecordView<Tuple> recordView() {
        throw new UnsupportedOperationException();
    }

    @Override
    default PartitionDistribution partitionDistribution() {
        throw new UnsupportedOperationException();
    }

    default PartitionManager partitionManager() {
        throw new UnsupportedOperationException();
    }

    /**
     * This stub maps every key to partition 0, unlike Ignite, which computes the partition from
     * the key's colocation hash.
     */
    default int partition(Tuple key) {
        return 0;
    }

    default <K> int partition(K key, Mapper<K> keyMapper) {
        return 0;
    }

    default int pkId() {
        throw new UnsupportedOperationException();
    }

    default void registerHashIndex(StorageHashIndexDescriptor indexDescriptor, boolean unique, ColumnsExtractor searchRowResolver,
            PartitionSet partitions) {
        throw new UnsupportedOperationException();
    }

    default void registerSortedIndex(StorageSortedIndexDescriptor indexDescriptor, boolean unique, ColumnsExtractor searchRowResolver,
            PartitionSet partitions) {
        throw new UnsupportedOperationException();
    }

    default void unregisterIndex(int indexId) {
        throw new UnsupportedOperationException();
    }

    default void schemaView(SchemaRegistry schemaReg) {
        throw new UnsupportedOperationException();
    }

    /** A key-value view read and written through the cache store the factory creates. */
    default <K, V> KeyValueView<K, V> keyValueView(CacheStoreFactory cacheStoreFactory, Mapper<K> keyMapper, Mapper<V> valMapper) {
        throw new UnsupportedOperationException();
    }

    default KeyValueView<Tuple, Tuple> keyValueView(CacheStoreFactory cacheStoreFactory) {
        throw new UnsupportedOperationException();
    }

    default CompletableFuture<ContinuousQueryScanResultWithSchema<BinaryRow, SchemaDescriptor>> sendContinuousQueryRequest(
            ContinuousQueryRequest request) {
        throw new UnsupportedOperationException();
    }

    /** Whether the table is a cache. */
    default boolean cache() {
        return false;
    }
}
