/*
 * Puts a table-level authorization check in front of every asynchronous record operation on one
 * table, then forwards to the delegate view. Each operation maps to a privilege or a set of them,
 * built lazily for the selector of schema PUBLIC and this view's table name and then reused. Reads
 * need select, inserts need insert, deletes need delete, and combined operations need the union,
 * for example getAndUpsertAsync needs select, insert and update. Every check uses the security
 * context given at construction, not whatever context is current when the call arrives.
 * Synchronous and streaming methods throw UnsupportedOperationException.
 */
package org.renvano.internal.table;

import java.util.BitSet;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Flow;
import java.util.function.Function;

import org.apache.ignite.internal.table.RecordViewInternal;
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
import org.renvano.internal.rbac.privileges.Action;
import org.renvano.internal.rbac.privileges.Privilege;
import org.renvano.internal.rbac.privileges.Selector;
import org.renvano.internal.security.context.SecurityContext;
import org.jetbrains.annotations.Nullable;

/**
 * A {@link RecordView} which protects its asynchronous operations with authorization.
 */
class SecuredRecordView<R> implements RecordView<R>, RecordViewInternal<R> {
    /**
     * Schema part of every table selector; the constructor's table name is paired with it, so the
     * same name under another schema is not distinguished.
     */
    private static final String DEFAULT_SCHEMA_NAME = "PUBLIC";

    private final RecordView<R> delegate;

    private final Authorizer authorizer;

    /**
     * Fixed for the life of this view; all checks, including the continuous-query one, use it.
     */
    private final SecurityContext context;

    /**
     * Table part of the selector, taken from the wrapped table's name by TableViewWrapper.
     */
    private final String name;

    /**
     * Each privilege field is empty until its accessor first runs, then holds the built value;
     * volatile makes a value written by one thread visible to others.
     */
    private volatile Privilege select;
    private volatile Privilege insert;
    private volatile Privilege update;
    private volatile Privilege delete;
    /**
     * Sets combine several single privileges so one authorization call covers a multi-step
     * operation such as read-then-write.
     */
    private volatile Set<Privilege> upsert;
    private volatile Set<Privilege> replace;
    private volatile Set<Privilege> getAndDelete;

    SecuredRecordView(RecordView<R> delegate, Authorizer authorizer, SecurityContext context, String name) {
        this.delegate = delegate;
        this.authorizer = authorizer;
        this.context = context;
        this.name = name;
    }

    /**
     * Exposed so TableViewWrapper can run its continuous-query check with the same authorizer and
     * context as this view.
     */
    Authorizer authorizer() {
        return authorizer;
    }

    SecurityContext context() {
        return context;
    }

    @Override
    public CompletableFuture<Void> streamData(Flow.Publisher<DataStreamerItem<R>> publisher, @Nullable DataStreamerOptions opts) {
        throw new UnsupportedOperationException();
    }

    @Override
    public <E, V, R1, A> CompletableFuture<Void> streamData(Flow.Publisher<E> publisher,
            Function<E, R> keyFunc, Function<E, V> payloadFunc,
            ReceiverDescriptor<A> receiver, @Nullable Flow.Subscriber<R1> resultSubscriber,
            @Nullable DataStreamerOptions options, A receiverArg) {
        throw new UnsupportedOperationException();
    }

    @Override
    public R get(@Nullable Transaction tx, R keyRec) {
        throw new UnsupportedOperationException();
    }

    @Override
    public CompletableFuture<R> getAsync(@Nullable Transaction tx, R keyRec) {
        // A plain read needs only select; the delegate call sits in a supplier, so it is handed to
        // the authorizer rather than run here.
        return authorizer.authorizeThenCompose(context, selectPrivilege(), () -> delegate.getAsync(tx, keyRec));
    }

    @Override
    public List<R> getAll(@Nullable Transaction tx, Collection<R> keyRecs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public CompletableFuture<List<R>> getAllAsync(@Nullable Transaction tx, Collection<R> keyRecs) {
        return authorizer.authorizeThenCompose(context, selectPrivilege(), () -> delegate.getAllAsync(tx, keyRecs));
    }

    @Override
    public boolean contains(@Nullable Transaction tx, R keyRec) {
        throw new UnsupportedOperationException();
    }

    @Override
    public CompletableFuture<Boolean> containsAsync(@Nullable Transaction tx, R keyRec) {
        // Existence checks reveal whether a key is present, so they are guarded by select like a
        // get.
        return authorizer.authorizeThenCompose(context, selectPrivilege(), () -> delegate.containsAsync(tx, keyRec));
    }

    @Override
    public boolean containsAll(@Nullable Transaction tx, Collection<R> keys) {
        throw new UnsupportedOperationException();
    }

    @Override
    public CompletableFuture<Boolean> containsAllAsync(@Nullable Transaction tx, Collection<R> keys) {
        return authorizer.authorizeThenCompose(context, selectPrivilege(), () -> delegate.containsAllAsync(tx, keys));
    }

    @Override
    public void upsert(@Nullable Transaction tx, R rec) {
        throw new UnsupportedOperationException();
    }

    @Override
    public CompletableFuture<Void> upsertAsync(@Nullable Transaction tx, R rec) {
        // Upsert may either create or overwrite a row and its result depends on the current row,
        // so it needs select, insert and update together.
        return authorizer.authorizeThenCompose(context, upsertPrivilege(), () -> delegate.upsertAsync(tx, rec));
    }

    @Override
    public void upsertAll(@Nullable Transaction tx, Collection<R> recs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public CompletableFuture<Void> upsertAllAsync(@Nullable Transaction tx, Collection<R> recs) {
        return authorizer.authorizeThenCompose(context, upsertPrivilege(), () -> delegate.upsertAllAsync(tx, recs));
    }

    @Override
    public R getAndUpsert(@Nullable Transaction tx, R rec) {
        throw new UnsupportedOperationException();
    }

    @Override
    public CompletableFuture<R> getAndUpsertAsync(@Nullable Transaction tx, R rec) {
        return authorizer.authorizeThenCompose(context, upsertPrivilege(), () -> delegate.getAndUpsertAsync(tx, rec));
    }

    @Override
    public boolean insert(@Nullable Transaction tx, R rec) {
        throw new UnsupportedOperationException();
    }

    @Override
    public CompletableFuture<Boolean> insertAsync(@Nullable Transaction tx, R rec) {
        // Insert uses the insert privilege alone; no select is added even though the boolean
        // result shows whether the key already existed.
        return authorizer.authorizeThenCompose(context, insertPrivilege(), () -> delegate.insertAsync(tx, rec));
    }

    @Override
    public List<R> insertAll(@Nullable Transaction tx, Collection<R> recs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public CompletableFuture<List<R>> insertAllAsync(@Nullable Transaction tx, Collection<R> recs) {
        return authorizer.authorizeThenCompose(context, insertPrivilege(), () -> delegate.insertAllAsync(tx, recs));
    }

    @Override
    public boolean replace(@Nullable Transaction tx, R rec) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean replace(@Nullable Transaction tx, R oldRec, R newRec) {
        throw new UnsupportedOperationException();
    }

    @Override
    public CompletableFuture<Boolean> replaceAsync(@Nullable Transaction tx, R rec) {
        // Replace only changes existing rows, so insert is not needed; select is included with
        // update.
        return authorizer.authorizeThenCompose(context, replacePrivilege(), () -> delegate.replaceAsync(tx, rec));
    }

    @Override
    public CompletableFuture<Boolean> replaceAsync(@Nullable Transaction tx, R oldRec, R newRec) {
        return authorizer.authorizeThenCompose(context, replacePrivilege(), () -> delegate.replaceAsync(tx, oldRec, newRec));
    }

    @Override
    public R getAndReplace(@Nullable Transaction tx, R rec) {
        throw new UnsupportedOperationException();
    }

    @Override
    public CompletableFuture<R> getAndReplaceAsync(@Nullable Transaction tx, R rec) {
        return authorizer.authorizeThenCompose(context, replacePrivilege(), () -> delegate.getAndReplaceAsync(tx, rec));
    }

    @Override
    public boolean delete(@Nullable Transaction tx, R keyRec) {
        throw new UnsupportedOperationException();
    }

    @Override
    public CompletableFuture<Boolean> deleteAsync(@Nullable Transaction tx, R keyRec) {
        // Delete by key uses the delete privilege alone; the bulk and exact variants below use the
        // same single privilege.
        return authorizer.authorizeThenCompose(context, deletePrivilege(), () -> delegate.deleteAsync(tx, keyRec));
    }

    @Override
    public boolean deleteExact(@Nullable Transaction tx, R rec) {
        throw new UnsupportedOperationException();
    }

    @Override
    public CompletableFuture<Boolean> deleteExactAsync(@Nullable Transaction tx, R rec) {
        return authorizer.authorizeThenCompose(context, deletePrivilege(), () -> delegate.deleteExactAsync(tx, rec));
    }

    @Override
    public R getAndDelete(@Nullable Transaction tx, R keyRec) {
        throw new UnsupportedOperationException();
    }

    @Override
    public CompletableFuture<R> getAndDeleteAsync(@Nullable Transaction tx, R keyRec) {
        // Returning the removed row exposes its contents, so select is required alongside delete.
        return authorizer.authorizeThenCompose(context, getAndDeletePrivilege(), () -> delegate.getAndDeleteAsync(tx, keyRec));
    }

    @Override
    public List<R> deleteAll(@Nullable Transaction tx, Collection<R> keyRecs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public CompletableFuture<List<R>> deleteAllAsync(@Nullable Transaction tx, Collection<R> keyRecs) {
        return authorizer.authorizeThenCompose(context, deletePrivilege(), () -> delegate.deleteAllAsync(tx, keyRecs));
    }

    @Override
    public List<R> deleteAllExact(@Nullable Transaction tx, Collection<R> recs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public CompletableFuture<List<R>> deleteAllExactAsync(@Nullable Transaction tx, Collection<R> recs) {
        return authorizer.authorizeThenCompose(context, deletePrivilege(), () -> delegate.deleteAllExactAsync(tx, recs));
    }

    @Override
    public Cursor<R> query(@Nullable Transaction tx, @Nullable Criteria criteria, @Nullable String indexName,
            @Nullable CriteriaQueryOptions opts) {
        throw new UnsupportedOperationException();
    }

    @Override
    public CompletableFuture<AsyncCursor<R>> queryAsync(@Nullable Transaction tx, @Nullable Criteria criteria,
            @Nullable String indexName, @Nullable CriteriaQueryOptions opts) {
        // Criteria queries read rows, so the select privilege alone covers them whatever the
        // criteria or index.
        return authorizer.authorizeThenCompose(context, selectPrivilege(), () -> delegate.queryAsync(tx, criteria, indexName, opts));
    }

    @Override
    public void queryContinuously(Flow.Subscriber<TableRowEventBatch<R>> subscriber, @Nullable ContinuousQueryOptions options) {
        // The check uses the context captured when this view was created. A failed check goes
        // to the subscriber's onError instead of being thrown, because this method returns
        // nothing. Subscription starts only after success.
        authorizer.authorizeAsync(context, selectPrivilege())
                .whenComplete((unused, throwable) -> {
                    if (throwable != null) {
                        subscriber.onError(throwable);
                    } else {
                        delegate.queryContinuously(subscriber, options);
                    }
                });
    }

    @Override
    public CompletableFuture<Void> updateAll(int partitionId, Collection<R> rows, @Nullable BitSet deleted) {
        // Reuses the upsert set, which includes insert and update, and adds delete when the deleted
        // bitset marks rows for removal. The cast assumes the delegate also implements
        // RecordViewInternal.
        return authorizer.authorizeThenCompose(context, deleted == null || deleted.isEmpty() ? upsertPrivilege()
                        : Set.of(selectPrivilege(), insertPrivilege(), updatePrivilege(), deletePrivilege()),
                () -> ((RecordViewInternal<R>) delegate).updateAll(partitionId, rows, deleted));
    }

    /**
     * Package-private because TableViewWrapper also checks select for continuous-query requests.
     */
    Privilege selectPrivilege() {
        if (select == null) {
            select = getPrivilege(Action.SELECT_FROM_TABLE);
        }

        return select;
    }

    private Privilege insertPrivilege() {
        if (insert == null) {
            insert = getPrivilege(Action.INSERT_INTO_TABLE);
        }

        return insert;
    }

    private Privilege updatePrivilege() {
        if (update == null) {
            update = getPrivilege(Action.UPDATE_TABLE);
        }

        return update;
    }

    private Privilege deletePrivilege() {
        if (delete == null) {
            delete = getPrivilege(Action.DELETE_FROM_TABLE);
        }

        return delete;
    }

    private Set<Privilege> upsertPrivilege() {
        if (upsert == null) {
            // Calls the single-privilege accessors, so building this set also fills select, insert
            // and update if they were still empty.
            upsert = Set.of(selectPrivilege(), insertPrivilege(), updatePrivilege());
        }

        return upsert;
    }

    private Set<Privilege> replacePrivilege() {
        if (replace == null) {
            // Example: replaceAsync(tx, oldRec, newRec) checks both members, select on
            // PUBLIC.<name> and update on PUBLIC.<name>.
            replace = Set.of(selectPrivilege(), updatePrivilege());
        }

        return replace;
    }

    private Set<Privilege> getAndDeletePrivilege() {
        if (getAndDelete == null) {
            // Pairs delete with select because getAndDeleteAsync returns the row it removes.
            getAndDelete = Set.of(selectPrivilege(), deletePrivilege());
        }

        return getAndDelete;
    }

    /**
     * Builds a privilege for the given action on table PUBLIC.<name>; called at most once per
     * action while its cache field stays filled.
     */
    private Privilege getPrivilege(Action action) {
        return Privilege.builder()
                .action(action)
                .selector(Selector.table(DEFAULT_SCHEMA_NAME, name))
                .build();
    }
}
