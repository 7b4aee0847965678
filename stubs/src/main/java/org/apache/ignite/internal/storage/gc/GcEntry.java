// Stand-in for the host platform's garbage collection entry of a row version.
package org.apache.ignite.internal.storage.gc;

import org.apache.ignite.internal.storage.RowId;

public interface GcEntry {
    RowId getRowId();
}
