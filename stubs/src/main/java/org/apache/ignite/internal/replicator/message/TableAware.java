// Stand-in for the host platform's request that names its table.
package org.apache.ignite.internal.replicator.message;

public interface TableAware {
    int tableId();
}
