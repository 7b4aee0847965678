// Stand-in for the host platform's factory of the memory contexts of a statement's fragments.
package org.apache.ignite.internal.sql.engine.exec;

public interface MemoryContextProvider<RowT> extends AutoCloseable {
    MemoryContext<RowT> create();

    @Override
    void close();
}
