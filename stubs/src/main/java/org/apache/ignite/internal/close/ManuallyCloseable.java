// Stand-in for the host platform's closeable-by-hand contract.
package org.apache.ignite.internal.close;

public interface ManuallyCloseable extends AutoCloseable {
    @Override
    void close() throws Exception;
}
