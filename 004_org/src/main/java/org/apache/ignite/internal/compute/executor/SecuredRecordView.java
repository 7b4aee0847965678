/*
 * Guards every record operation on one table: each async method has the authorizer check the
 * caller's context against a privilege or privilege set, passing the delegate call as a supplier.
 * Each blocking method calls its async twin and waits through sync, so both paths share the same
 * check. Reads need select, inserts insert and deletes delete, while upserts, replaces and
 * get-and-delete need the combined sets from the base class. The receiver-based stream is refused,
 * and continuous queries report a failed check to the subscriber instead of throwing.
 */
package org.apache.ignite.internal.compute.executor;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Flow;
import java.util.function.Function;

import org.apache.ignite.internal.table.criteria.CursorAdapter;
import org.apache.ignite.lang.AsyncCursor;
import org.apache.ignite.lang.Cursor;
import org.apache.ignite.table.ContinuousQueryOptions;
import org.apache.ignite.table.DataStreamerItem;
import org.apache.ignite.table.DataStreamerOptions;
import org.apache.ignite.table.ReceiverDescriptor;
import org.apache.ignite.table.RecordView;
import org.apache.ignite.table.TableRowEventBatch;
import org.apache.ignite.table.criteria.Criteria;
import org.apache.ignite.table.criteria.CriteriaQueryOptions;
import org.apache.ignite.tx.Transaction;
import org.renvano.internal.rbac.authorization.Authorizer;
import org.renvano.internal.security.context.SecurityContext;
import org.jetbrains.annotations.Nullable;

/**
 * Proxy used to restrict access to {@link org.apache.ignite.table.RecordView} API.
 */
class SecuredRecordView<R> extends AbstractSecuredTableView implements RecordView<R> {
    private final RecordView<R> delegate;

    SecuredRecordView(RecordView<R> delegate, Authorizer authorizer, SecurityContext context, String name) {
        super(authorizer, context, name);
        this.delegate = delegate;
    }

    @Override
    public R get(@Nullable Transaction tx, R keyRec) {
        // Blocking reads reuse the async path so the check cannot be bypassed; sync rethrows a
        // denial or delegate failure unwrapped.
        return sync(getAsync(tx, keyRec));
    }

    @Override
    public CompletableFuture<R> getAsync(@Nullable Transaction tx, R keyRec) {
        // A key lookup, like getAll, contains and containsAll below, needs only the select
        // privilege on the table.
        return authorizer.authorizeThenCompose(context, selectPrivilege(), () -> delegate.getAsync(tx, keyRec));
    }

    @Override
    public List<R> getAll(@Nullable Transaction tx, Collection<R> keyRecs) {
        return sync(getAllAsync(tx, keyRecs));
    }

    @Override
    public CompletableFuture<List<R>> getAllAsync(@Nullable Transaction tx, Collection<R> keyRecs) {
        return authorizer.authorizeThenCompose(context, selectPrivilege(), () -> delegate.getAllAsync(tx, keyRecs));
    }

    @Override
    public boolean contains(@Nullable Transaction tx, R keyRec) {
        return sync(containsAsync(tx, keyRec));
    }

    @Override
    public CompletableFuture<Boolean> containsAsync(@Nullable Transaction tx, R keyRec) {
        return authorizer.authorizeThenCompose(context, selectPrivilege(), () -> delegate.containsAsync(tx, keyRec));
    }

    @Override
    public boolean containsAll(@Nullable Transaction tx, Collection<R> keys) {
        return sync(containsAllAsync(tx, keys));
    }

    @Override
    public CompletableFuture<Boolean> containsAllAsync(@Nullable Transaction tx, Collection<R> keys) {
        return authorizer.authorizeThenCompose(context, selectPrivilege(), () -> delegate.containsAllAsync(tx, keys));
    }

    @Override
    public void upsert(@Nullable Transaction tx, R rec) {
        sync(upsertAsync(tx, rec));
    }

    @Override
    public CompletableFuture<Void> upsertAsync(@Nullable Transaction tx, R rec) {
        // Upsert and upsertAll check the combined set of select, insert and update from
        // upsertPrivilege.
        return authorizer.authorizeThenCompose(context, upsertPrivilege(), () -> delegate.upsertAsync(tx, rec));
    }

    @Override
    public void upsertAll(@Nullable Transaction tx, Collection<R> recs) {
        sync(upsertAllAsync(tx, recs));
    }

    @Override
    public CompletableFuture<Void> upsertAllAsync(@Nullable Transaction tx, Collection<R> recs) {
        return authorizer.authorizeThenCompose(context, upsertPrivilege(), () -> delegate.upsertAllAsync(tx, recs));
    }

    @Override
    public R getAndUpsert(@Nullable Transaction tx, R rec) {
        return sync(getAndUpsertAsync(tx, rec));
    }

    @Override
    public CompletableFuture<R> getAndUpsertAsync(@Nullable Transaction tx, R rec) {
        // getAndUpsert returns the previous row and checks the same upsert set.
        return authorizer.authorizeThenCompose(context, upsertPrivilege(), () -> delegate.getAndUpsertAsync(tx, rec));
    }

    @Override
    public boolean insert(@Nullable Transaction tx, R rec) {
        return sync(insertAsync(tx, rec));
    }

    @Override
    public CompletableFuture<Boolean> insertAsync(@Nullable Transaction tx, R rec) {
        // A plain insert checks the insert privilege alone, without the select and update that
        // upsert needs.
        return authorizer.authorizeThenCompose(context, insertPrivilege(), () -> delegate.insertAsync(tx, rec));
    }

    @Override
    public List<R> insertAll(@Nullable Transaction tx, Collection<R> recs) {
        return sync(insertAllAsync(tx, recs));
    }

    @Override
    public CompletableFuture<List<R>> insertAllAsync(@Nullable Transaction tx, Collection<R> recs) {
        // Bulk insert checks the same single insert privilege as a single insert.
        return authorizer.authorizeThenCompose(context, insertPrivilege(), () -> delegate.insertAllAsync(tx, recs));
    }

    @Override
    public boolean replace(@Nullable Transaction tx, R rec) {
        return sync(replaceAsync(tx, rec));
    }

    @Override
    public boolean replace(@Nullable Transaction tx, R oldRec, R newRec) {
        return sync(replaceAsync(tx, oldRec, newRec));
    }

    @Override
    public CompletableFuture<Boolean> replaceAsync(@Nullable Transaction tx, R rec) {
        // Both replace overloads and getAndReplace check the select-and-update set; insert is not
        // part of it.
        return authorizer.authorizeThenCompose(context, replacePrivilege(), () -> delegate.replaceAsync(tx, rec));
    }

    @Override
    public CompletableFuture<Boolean> replaceAsync(@Nullable Transaction tx, R oldRec, R newRec) {
        return authorizer.authorizeThenCompose(context, replacePrivilege(), () -> delegate.replaceAsync(tx, oldRec, newRec));
    }

    @Override
    public R getAndReplace(@Nullable Transaction tx, R rec) {
        return sync(getAndReplaceAsync(tx, rec));
    }

    @Override
    public CompletableFuture<R> getAndReplaceAsync(@Nullable Transaction tx, R rec) {
        return authorizer.authorizeThenCompose(context, replacePrivilege(), () -> delegate.getAndReplaceAsync(tx, rec));
    }

    @Override
    public boolean delete(@Nullable Transaction tx, R keyRec) {
        return sync(deleteAsync(tx, keyRec));
    }

    @Override
    public CompletableFuture<Boolean> deleteAsync(@Nullable Transaction tx, R keyRec) {
        // Deleting by key or by exact record checks the delete privilege alone.
        return authorizer.authorizeThenCompose(context, deletePrivilege(), () -> delegate.deleteAsync(tx, keyRec));
    }

    @Override
    public boolean deleteExact(@Nullable Transaction tx, R rec) {
        return sync(deleteExactAsync(tx, rec));
    }

    @Override
    public CompletableFuture<Boolean> deleteExactAsync(@Nullable Transaction tx, R rec) {
        return authorizer.authorizeThenCompose(context, deletePrivilege(), () -> delegate.deleteExactAsync(tx, rec));
    }

    @Override
    public R getAndDelete(@Nullable Transaction tx, R keyRec) {
        return sync(getAndDeleteAsync(tx, keyRec));
    }

    @Override
    public CompletableFuture<R> getAndDeleteAsync(@Nullable Transaction tx, R keyRec) {
        // getAndDelete hands back the removed row, so it checks select together with delete.
        return authorizer.authorizeThenCompose(context, getAndDeletePrivilege(), () -> delegate.getAndDeleteAsync(tx, keyRec));
    }

    @Override
    public List<R> deleteAll(@Nullable Transaction tx, Collection<R> keyRecs) {
        return sync(deleteAllAsync(tx, keyRecs));
    }

    @Override
    public CompletableFuture<List<R>> deleteAllAsync(@Nullable Transaction tx, Collection<R> keyRecs) {
        // Bulk deletes, by key or by exact record, check delete alone, the same as single deletes.
        return authorizer.authorizeThenCompose(context, deletePrivilege(), () -> delegate.deleteAllAsync(tx, keyRecs));
    }

    @Override
    public List<R> deleteAllExact(@Nullable Transaction tx, Collection<R> recs) {
        return sync(deleteAllExactAsync(tx, recs));
    }

    @Override
    public CompletableFuture<List<R>> deleteAllExactAsync(@Nullable Transaction tx, Collection<R> recs) {
        return authorizer.authorizeThenCompose(context, deletePrivilege(), () -> delegate.deleteAllExactAsync(tx, recs));
    }

    @Override
    public CompletableFuture<Void> streamData(Flow.Publisher<DataStreamerItem<R>> publisher, @Nullable DataStreamerOptions options) {
        // One upsert-set check covers the whole stream; individual items from the publisher are
        // not checked here.
        return authorizer.authorizeThenCompose(context, upsertPrivilege(), () -> delegate.streamData(publisher, options));
    }

    @Override
    public <E, V, R1, A> CompletableFuture<Void> streamData(
            Flow.Publisher<E> publisher,
            Function<E, R> keyFunc,
            Function<E, V> payloadFunc,
            ReceiverDescriptor<A> receiver,
            @Nullable Flow.Subscriber<R1> resultSubscriber,
            @Nullable DataStreamerOptions options,
            A receiverArgs
    ) {
        // Streaming to a custom receiver is not offered to jobs; any call fails with
        // UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

    @Override
    public void queryContinuously(Flow.Subscriber<TableRowEventBatch<R>> subscriber, @Nullable ContinuousQueryOptions options) {
        // The method returns void, so it returns without waiting for the check; a failed check
        // reaches the subscriber through onError, and the subscriber goes to the delegate only
        // when the check succeeds.
        authorizer.authorizeAsync(context, selectPrivilege()).whenComplete((unused, throwable) -> {
            if (throwable != null) {
                subscriber.onError(throwable);
            } else {
                delegate.queryContinuously(subscriber, options);
            }
        });
    }

    @Override
    public Cursor<R> query(@Nullable Transaction tx, @Nullable Criteria criteria, @Nullable String indexName,
            @Nullable CriteriaQueryOptions opts) {
        // Waits for the authorized async cursor, then adapts it to a blocking Cursor; a denial is
        // thrown here before any cursor exists.
        return new CursorAdapter<>(sync(queryAsync(tx, criteria, indexName, opts)));
    }

    @Override
    public CompletableFuture<AsyncCursor<R>> queryAsync(@Nullable Transaction tx, @Nullable Criteria criteria, @Nullable String indexName,
            @Nullable CriteriaQueryOptions opts) {
        // Criteria queries only read rows and need select alone, whatever the criteria or index
        // name.
        return authorizer.authorizeThenCompose(context, selectPrivilege(), () -> delegate.queryAsync(tx, criteria, indexName, opts));
    }
}
