// Stand-in for the host platform's public API entry point.
package org.apache.ignite;

import java.util.Collection;
import java.util.concurrent.CompletableFuture;
import org.apache.ignite.cache.manager.IgniteCaches;
import org.apache.ignite.catalog.IgniteCatalog;
import org.apache.ignite.compute.IgniteCompute;
import org.apache.ignite.network.ClusterNode;
import org.renvano.ml.IgniteMl;
import org.apache.ignite.sql.IgniteSql;
import org.apache.ignite.table.IgniteTables;
import org.apache.ignite.tx.IgniteTransactions;

public interface Ignite {
    IgniteTables tables();

    IgniteTransactions transactions();

    IgniteSql sql();

    /** ML inference of the node; the node's API gives it, a thin client does not. */
    default IgniteMl ml() {
        throw new UnsupportedOperationException("ML is served by the node's own API");
    }

    default String name() {
        throw new UnsupportedOperationException();
    }

    /** The caches: the node's tables have no cache stores, so there are none. */
    default IgniteCaches caches() {
        return new IgniteCaches() { };
    }

    default IgniteCompute compute() {
        throw new UnsupportedOperationException();
    }

    default Collection<ClusterNode> clusterNodes() {
        return clusterNodesAsync().join();
    }

    default CompletableFuture<Collection<ClusterNode>> clusterNodesAsync() {
        throw new UnsupportedOperationException();
    }

    default IgniteCatalog catalog() {
        throw new UnsupportedOperationException();
    }
}
