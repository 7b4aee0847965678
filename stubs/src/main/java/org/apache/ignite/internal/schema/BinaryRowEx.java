// Stand-in for the host platform's binary row that knows its colocation hash.
package org.apache.ignite.internal.schema;

public interface BinaryRowEx extends BinaryRow {
}
