// Stand-in for the host platform's public API wrapper of a table of the node.
package org.apache.ignite.internal.table.distributed;

import org.apache.ignite.table.Table;

public interface PublicApiThreadingTable extends Table {
    /** The wrapped object of the given class. */
    <T> T unwrap(Class<T> classToUnwrap);
}
