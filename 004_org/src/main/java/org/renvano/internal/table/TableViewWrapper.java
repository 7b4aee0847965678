/*
 * Presents a table whose Tuple record view is authorized while the rest of the table is passed
 * through. Construction wraps the delegate's record view in a SecuredRecordView tied to one
 * authorizer and security context, and recordView() always returns that one instance. Metadata,
 * partitioning, schema and index calls go straight to the delegate with no check. Continuous-query
 * requests borrow the record view's authorizer, context and select privilege. Mapped record views
 * and every key-value view throw.
 */
package org.renvano.internal.table;

import java.util.concurrent.CompletableFuture;

import org.apache.ignite.cache.CacheStoreFactory;
import org.apache.ignite.internal.continuousquery.ContinuousQueryRequest;
import org.apache.ignite.internal.continuousquery.ContinuousQueryScanResultWithSchema;
import org.apache.ignite.internal.schema.BinaryRow;
import org.apache.ignite.internal.schema.ColumnsExtractor;
import org.apache.ignite.internal.schema.SchemaDescriptor;
import org.apache.ignite.internal.schema.SchemaRegistry;
import org.apache.ignite.internal.storage.index.StorageHashIndexDescriptor;
import org.apache.ignite.internal.storage.index.StorageSortedIndexDescriptor;
import org.apache.ignite.internal.table.InternalTable;
import org.apache.ignite.internal.table.TableViewInternal;
import org.apache.ignite.internal.table.distributed.PartitionSet;
import org.apache.ignite.table.KeyValueView;
import org.apache.ignite.table.RecordView;
import org.apache.ignite.table.Tuple;
import org.apache.ignite.table.mapper.Mapper;
import org.apache.ignite.table.partition.PartitionManager;
import org.renvano.internal.rbac.authorization.Authorizer;
import org.renvano.internal.security.context.SecurityContext;

/**
 * A wrapper around {@link TableViewInternal} that can block some data operations based on a security context supplied when authentication
 * has happened.
 */
class TableViewWrapper implements TableViewInternal {
    private final TableViewInternal delegate;

    /**
     * Created once and reused; every record operation on this table goes through this view and so
     * through its fixed context.
     */
    private final SecuredRecordView<Tuple> view;

    TableViewWrapper(TableViewInternal delegate, Authorizer authorizer, SecurityContext context) {
        this.delegate = delegate;
        // The delegate's name becomes the table part of every privilege selector the view builds.
        this.view = new SecuredRecordView<>(delegate.recordView(), authorizer, context, delegate.name());
    }

    @Override
    public int partition(Tuple key) {
        // Partition computation reads no rows and passes through unchecked.
        return delegate.partition(key);
    }

    @Override
    public <K> int partition(K key, Mapper<K> keyMapper) {
        return delegate.partition(key, keyMapper);
    }

    @Override
    public void registerHashIndex(StorageHashIndexDescriptor indexDescriptor, boolean unique, ColumnsExtractor searchRowResolver,
            PartitionSet partitions) {
        // Index registration and removal go straight to the delegate with no authorization.
        delegate.registerHashIndex(indexDescriptor, unique, searchRowResolver, partitions);
    }

    @Override
    public void registerSortedIndex(
            StorageSortedIndexDescriptor indexDescriptor, boolean unique, ColumnsExtractor searchRowResolver, PartitionSet partitions
    ) {
        delegate.registerSortedIndex(indexDescriptor, unique, searchRowResolver, partitions);
    }

    @Override
    public void unregisterIndex(int indexId) {
        delegate.unregisterIndex(indexId);
    }

    @Override
    public int tableId() {
        return delegate.tableId();
    }

    @Override
    public int pkId() {
        return delegate.pkId();
    }

    @Override
    public InternalTable internalTable() {
        // Returns the unwrapped internal table, so calls made on it are not checked by this
        // wrapper.
        return delegate.internalTable();
    }

    @Override
    public SchemaRegistry schemaView() {
        // Schema reads and replacement pass through without any privilege check.
        return delegate.schemaView();
    }

    @Override
    public void schemaView(SchemaRegistry schemaReg) {
        delegate.schemaView(schemaReg);
    }

    @Override
    public String name() {
        return delegate.name();
    }

    @Override
    public PartitionManager partitionManager() {
        return delegate.partitionManager();
    }

    /**
     * Only the Tuple record view without a mapper is supported; mapped record views and
     * key-value views throw.
     */
    @Override
    public <R> RecordView<R> recordView(Mapper<R> recMapper) {
        throw new UnsupportedOperationException();
    }

    @Override
    public RecordView<Tuple> recordView() {
        // Returns the same secured instance on every call, so privileges cached in it are built
        // only once per wrapper.
        return view;
    }

    @Override
    public <K, V> KeyValueView<K, V> keyValueView(Mapper<K> keyMapper, Mapper<V> valMapper) {
        throw new UnsupportedOperationException();
    }

    @Override
    public KeyValueView<Tuple, Tuple> keyValueView() {
        throw new UnsupportedOperationException();
    }

    /**
     * Key-value views built with a cache store factory throw as well, as the delegate's view would
     * skip these checks.
     */
    @Override
    public <K, V> KeyValueView<K, V> keyValueView(CacheStoreFactory cacheStoreFactory, Mapper<K> keyMapper, Mapper<V> valMapper) {
        throw new UnsupportedOperationException();
    }

    @Override
    public KeyValueView<Tuple, Tuple> keyValueView(CacheStoreFactory cacheStoreFactory) {
        throw new UnsupportedOperationException();
    }

    @Override
    public CompletableFuture<ContinuousQueryScanResultWithSchema<BinaryRow, SchemaDescriptor>> sendContinuousQueryRequest(
            ContinuousQueryRequest request) {
        // Uses the record view's authorizer, context and select privilege, so a continuous-query
        // request is allowed exactly when a select on this table would be.
        return view.authorizer().authorizeThenCompose(view.context(), view.selectPrivilege(),
                () -> delegate.sendContinuousQueryRequest(request));
    }

    @Override
    public boolean cache() {
        // Passed through unchanged, like the other non-data members.
        return delegate.cache();
    }
}
