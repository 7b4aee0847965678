// Stand-in for the host platform's configuration storage failure.
package org.apache.ignite.internal.configuration.storage;

/** Reading or writing a configuration storage failed. */
public class StorageException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public StorageException(String message, Throwable cause) {
        super(message, cause);
    }
}
