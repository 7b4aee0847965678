// Stand-in for the host platform's estimate of the memory a row or object holds.
package org.apache.ignite.internal.sql.engine.exec;

public interface ReferenceCounter<T> {
    /** Estimated size in bytes. */
    long size(T obj);
}
