/*
 * Wraps an Ignite instance handed to user jobs so that table, cache and SQL access pass through
 * authorization, while name, transactions and cluster membership go straight to the delegate.
 * Tables and caches share one secured object built from the delegate's tables and caches. SQL is
 * secured from the IgniteSql passed in, not from the delegate's own. Compute is refused outright.
 */
package org.apache.ignite.internal.compute.executor;

import java.util.Collection;
import java.util.concurrent.CompletableFuture;

import org.apache.ignite.Ignite;
import org.apache.ignite.cache.manager.IgniteCaches;
import org.apache.ignite.catalog.IgniteCatalog;
import org.apache.ignite.compute.IgniteCompute;
import org.apache.ignite.internal.catalog.sql.IgniteCatalogSqlImpl;
import org.apache.ignite.network.ClusterNode;
import org.apache.ignite.sql.IgniteSql;
import org.apache.ignite.table.IgniteTables;
import org.apache.ignite.tx.IgniteTransactions;
import org.renvano.internal.rbac.authorization.Authorizer;
import org.renvano.internal.security.context.SecurityContext;

/**
 * {@link Ignite} implementation applying authorization checks to table and SQL access.
 */
class SecuredIgnite implements Ignite {
    private final Ignite delegate;

    private final SecuredIgniteTables tables;

    private final SecuredIgniteSql sql;

    /**
     * Constructor.
     *
     * @param delegate Delegate.
     */
    SecuredIgnite(Ignite delegate, IgniteSql sql, Authorizer authorizer, SecurityContext securityContext) {
        this.delegate = delegate;
        this.tables = new SecuredIgniteTables(delegate.tables(), delegate.caches(), authorizer, securityContext);
        this.sql = new SecuredIgniteSql(sql, securityContext);
    }

    @Override
    public String name() {
        return delegate.name();
    }

    @Override
    public IgniteTables tables() {
        return tables;
    }

    @Override
    public IgniteCaches caches() {
        // The same object serves caches, since SecuredIgniteTables implements both interfaces and
        // checks the same schema privilege for each.
        return tables;
    }

    @Override
    public IgniteTransactions transactions() {
        return delegate.transactions();
    }

    @Override
    public IgniteSql sql() {
        return sql;
    }

    @Override
    public IgniteCompute compute() {
        // Jobs get no compute API through this wrapper; any call fails with
        // UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

    @Override
    public Collection<ClusterNode> clusterNodes() {
        return delegate.clusterNodes();
    }

    @Override
    public CompletableFuture<Collection<ClusterNode>> clusterNodesAsync() {
        return delegate.clusterNodesAsync();
    }

    @Override
    public IgniteCatalog catalog() {
        // A fresh catalog is built on each call over the secured SQL and tables, so catalog
        // operations go through the same checks.
        return new IgniteCatalogSqlImpl(sql, tables);
    }
}
