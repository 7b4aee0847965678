// Stand-in for the host platform's comparator of binary tuples (their bytes) by the sort order of a query.
package org.apache.ignite.internal.sql.engine.exec.structures.file;

import java.util.Comparator;
import java.nio.ByteBuffer;

@FunctionalInterface
public interface BinaryTupleComparator extends Comparator<ByteBuffer> {
}
