/*
 * Serves table and cache lookups to user jobs only through the authorizer's READ_SCHEMA check on
 * the PUBLIC schema. Each table or cache it returns is wrapped in a secured view bound to the same
 * authorizer and security context. Blocking methods run their async form and join it, rethrowing
 * the cause of a failed future. List lookups and single-name lookups follow the same
 * check-then-wrap path.
 */
package org.apache.ignite.internal.compute.executor;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.stream.Collectors;

import org.apache.ignite.cache.Cache;
import org.apache.ignite.cache.manager.IgniteCaches;
import org.apache.ignite.internal.table.TableViewInternal;
import org.apache.ignite.internal.wrapper.Wrappers;
import org.apache.ignite.lang.IgniteException;
import org.apache.ignite.table.IgniteTables;
import org.apache.ignite.table.Table;
import org.renvano.internal.rbac.authorization.Authorizer;
import org.renvano.internal.rbac.privileges.Action;
import org.renvano.internal.rbac.privileges.Privilege;
import org.renvano.internal.rbac.privileges.Selector;
import org.renvano.internal.security.context.SecurityContext;

/**
 * Secured access to tables and caches provisioned to user jobs.
 */
class SecuredIgniteTables implements IgniteTables, IgniteCaches {
    /** Default schema name. */
    private static final String DEFAULT_SCHEMA_NAME = "PUBLIC";

    /**
     * One shared privilege for every lookup; it names no table, so listing all tables and fetching
     * one by name need the same grant.
     */
    private static final Privilege READ_SCHEMA_PRIVILEGE = Privilege.builder()
            .action(Action.READ_SCHEMA)
            .selector(Selector.schema(DEFAULT_SCHEMA_NAME))
            .build();

    private final IgniteTables tables;

    private final IgniteCaches caches;

    private final Authorizer authorizer;

    private final SecurityContext securityContext;

    SecuredIgniteTables(IgniteTables tables, IgniteCaches caches, Authorizer authorizer, SecurityContext securityContext) {
        this.tables = tables;
        this.caches = caches;
        this.authorizer = authorizer;
        this.securityContext = securityContext;
    }

    @Override
    public List<Table> tables() {
        return join(tablesAsync());
    }

    @Override
    public List<Cache> caches() {
        return join(cachesAsync());
    }

    @Override
    public CompletableFuture<List<Table>> tablesAsync() {
        // The delegate lookup is passed as a supplier, so it is not started here but only when
        // authorizeThenCompose invokes it; every listed table is then wrapped, so two tables yield
        // two secured views.
        return authorizer.<List<Table>>authorizeThenCompose(READ_SCHEMA_PRIVILEGE, tables::tablesAsync)
                .thenApply(tables -> tables.stream()
                        .map(this::wrapTable)
                        .collect(Collectors.toList()));
    }

    @Override
    public CompletableFuture<List<Cache>> cachesAsync() {
        return authorizer.<List<Cache>>authorizeThenCompose(READ_SCHEMA_PRIVILEGE, caches::cachesAsync)
                .thenApply(tables -> tables.stream()
                        .map(this::wrapCache)
                        .collect(Collectors.toList()));
    }

    @Override
    public Table table(String name) {
        return join(tableAsync(name));
    }

    @Override
    public Cache cache(String name) {
        return join(cacheAsync(name));
    }

    @Override
    public CompletableFuture<Table> tableAsync(String name) {
        // A missing table completes with null and is not wrapped.
        return authorizer.authorizeThenCompose(READ_SCHEMA_PRIVILEGE, () -> tables.tableAsync(name))
                .thenApply(table -> table == null ? null : wrapTable(table));
    }

    @Override
    public CompletableFuture<Cache> cacheAsync(String name) {
        // As with tables, a missing cache stays null rather than being wrapped.
        return authorizer.authorizeThenCompose(READ_SCHEMA_PRIVILEGE, () -> caches.cacheAsync(name))
                .thenApply(cache -> cache == null ? null : wrapCache(cache));
    }

    private SecuredTableViewInternal wrapTable(Table table) {
        // Wrappers.unwrap reaches the internal table view behind the returned object so the
        // secured view works on it; caches take the same route and become the same secured type.
        return new SecuredTableViewInternal(Wrappers.unwrap(table, TableViewInternal.class), authorizer, securityContext);
    }

    private SecuredTableViewInternal wrapCache(Cache table) {
        return new SecuredTableViewInternal(Wrappers.unwrap(table, TableViewInternal.class), authorizer, securityContext);
    }

    /**
     * join reports failure as a CompletionException; only its cause is rethrown, so callers see
     * the underlying exception.
     */
    private static <T> T join(CompletableFuture<T> future) {
        try {
            return future.join();
        } catch (CompletionException ex) {
            throw convertThrowable(ex.getCause());
        }
    }

    /**
     * Runtime causes pass through unchanged; anything else is wrapped, so an IOException cause
     * surfaces as an IgniteException holding it as its cause.
     */
    private static RuntimeException convertThrowable(Throwable th) {
        if (th instanceof RuntimeException) {
            return (RuntimeException) th;
        }

        return new IgniteException(th);
    }
}
