// Stand-in for the host platform's cursor over a partition at a timestamp.
package org.apache.ignite.internal.storage;

import org.apache.ignite.internal.util.Cursor;

public interface PartitionTimestampCursor extends Cursor<ReadResult> {
}
