// Stand-in for the host platform's memory accounting of a query fragment: rows and objects held in memory.
package org.apache.ignite.internal.sql.engine.exec;

public interface MemoryContext<RowT> extends AutoCloseable {
    /** Accounts a row; throws if the quota is exceeded. */
    void acquire(RowT row);

    /** Accounts a row if the quota allows. */
    boolean tryAcquire(RowT row);

    void release(RowT row);

    /** Releases the rows of a collection. */
    default void release(java.util.Collection<RowT> rows) {
        for (RowT row : rows) {
            release(row);
        }
    }

    void acquireObject(Object obj);

    default boolean tryAcquireObject(Object obj) {
        try {
            acquireObject(obj);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    void releaseObject(Object obj);

    @Override
    void close();
}
