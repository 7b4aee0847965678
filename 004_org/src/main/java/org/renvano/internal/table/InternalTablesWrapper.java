/*
 * Gates table and cache lookups behind authorization and hands results back wrapped in
 * TableViewWrapper, so later data access is checked too. Listing and name-based lookups first
 * require the read-schema privilege on PUBLIC; id-based and cached lookups only wrap. Each wrapper
 * keeps the security context current at lookup time. Synchronous variants throw, so only the async
 * ones work.
 */
package org.renvano.internal.table;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.apache.ignite.cache.Cache;
import org.apache.ignite.internal.lang.NodeStoppingException;
import org.apache.ignite.internal.table.IgniteTablesInternal;
import org.apache.ignite.internal.table.StreamerReceiverRunner;
import org.apache.ignite.internal.table.TableViewInternal;
import org.apache.ignite.table.Table;
import org.renvano.internal.rbac.authorization.Authorizer;
import org.renvano.internal.rbac.privileges.Action;
import org.renvano.internal.rbac.privileges.Privilege;
import org.renvano.internal.rbac.privileges.Selector;
import org.renvano.internal.security.context.SecurityContext;
import org.renvano.internal.security.context.SecurityContextHolder;
import org.jetbrains.annotations.Nullable;

/**
 * A wrapper around {@link IgniteTablesInternal} that adds security checks.
 */
public class InternalTablesWrapper implements IgniteTablesInternal {
    /**
     * Built once and shared by every check here; its selector names the PUBLIC schema, whatever
     * table name is asked for.
     */
    private static final Privilege READ_SCHEMA_PRIVILEGE = Privilege.builder()
            .action(Action.READ_SCHEMA)
            .selector(Selector.schema("PUBLIC"))
            .build();

    private final IgniteTablesInternal delegate;

    private final Authorizer authorizer;

    /** Constructor. */
    public InternalTablesWrapper(IgniteTablesInternal delegate, Authorizer authorizer) {
        this.delegate = delegate;
        this.authorizer = authorizer;
    }

    @Override
    public List<Table> tables() {
        throw new UnsupportedOperationException();
    }

    @Override
    public CompletableFuture<List<Table>> tablesAsync() {
        // The method reference goes to the authorizer unevaluated, so the delegate is not called
        // from this line.
        return authorizer.authorizeThenCompose(READ_SCHEMA_PRIVILEGE, delegate::tablesAsync);
    }

    @Override
    public Table table(String name) {
        throw new UnsupportedOperationException();
    }

    @Override
    public TableViewInternal table(int id) throws NodeStoppingException {
        throw new UnsupportedOperationException();
    }

    @Override
    public CompletableFuture<Table> tableAsync(String name) {
        // Reuses the checked name lookup; the identity thenApply only widens TableViewInternal to
        // Table.
        return tableViewAsync(name).thenApply(res -> res);
    }

    @Override
    public CompletableFuture<TableViewInternal> tableAsync(int id) throws NodeStoppingException {
        // Read on the calling thread before the delegate future exists, so the wrapper keeps the
        // caller's context even if the future completes elsewhere.
        SecurityContext context = SecurityContextHolder.getOrThrow();

        // A null table stays null rather than being wrapped, so callers can still test for
        // absence.
        return delegate.tableAsync(id)
                .thenApply(table -> table != null ? new TableViewWrapper(table, authorizer, context) : null);
    }

    @Override
    public TableViewInternal tableView(String name) {
        throw new UnsupportedOperationException();
    }

    @Override
    public CompletableFuture<TableViewInternal> tableViewAsync(String name) {
        return authorizer.<TableViewInternal>authorizeThenCompose(READ_SCHEMA_PRIVILEGE, () -> {
            // Read inside the supplier, so the context is fetched when the authorizer runs this
            // block.
            SecurityContext context = SecurityContextHolder.getOrThrow();

            return delegate.tableViewAsync(name)
                    .thenApply(table -> table != null ? new TableViewWrapper(table, authorizer, context) : null);
        });
    }

    @Override
    public List<Cache> caches() {
        throw new UnsupportedOperationException();
    }

    @Override
    public CompletableFuture<List<Cache>> cachesAsync() {
        return authorizer.authorizeThenCompose(READ_SCHEMA_PRIVILEGE, delegate::cachesAsync);
    }

    @Override
    public Cache cache(String name) {
        throw new UnsupportedOperationException();
    }

    @Override
    public CompletableFuture<Cache> cacheAsync(String name) {
        // The identity thenApply compiles only because TableViewInternal is assignable to Cache,
        // so callers get the secured wrapper typed as a Cache.
        return tableViewAsync(name).thenApply(res -> res);
    }

    @Override
    public @Nullable TableViewInternal cachedTable(int tableId) {
        // No privilege is checked here; the context captured now governs every later call through
        // the wrapper.
        SecurityContext context = SecurityContextHolder.getOrThrow();

        TableViewInternal cachedTable = delegate.cachedTable(tableId);
        return cachedTable == null ? null : new TableViewWrapper(cachedTable, authorizer, context);
    }

    @Override
    public void setStreamerReceiverRunner(StreamerReceiverRunner runner) {
        delegate.setStreamerReceiverRunner(runner);
    }
}
