// Stand-in for the host platform's storage engine of table data.
package org.apache.ignite.internal.storage.engine;

import org.apache.ignite.internal.storage.StorageException;

public interface StorageEngine {
    String name();

    void start() throws StorageException;

    void stop() throws StorageException;
}
