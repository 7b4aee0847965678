// Stand-in for the host platform's storage error.
package org.apache.ignite.internal.storage;

import org.apache.ignite.internal.lang.IgniteInternalException;
import org.apache.ignite.lang.ErrorGroups;

public class StorageException extends IgniteInternalException {
    public StorageException(String message) {
        super(ErrorGroups.Common.INTERNAL_ERR, message);
    }

    public StorageException(Throwable cause) {
        super(ErrorGroups.Common.INTERNAL_ERR, cause);
    }
}
