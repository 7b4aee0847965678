// Stand-in for the host platform's key of a page-memory index row.
package org.apache.ignite.internal.storage.pagememory.index.common;

import org.apache.ignite.internal.schema.BinaryTuple;

public interface IndexRowKey {
    BinaryTuple indexColumns();
}
