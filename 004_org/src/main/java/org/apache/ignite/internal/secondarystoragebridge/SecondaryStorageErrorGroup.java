package org.apache.ignite.internal.secondarystoragebridge;

import org.apache.ignite.lang.ErrorGroup;
import org.apache.ignite.lang.ErrorGroups;

/**
 * Secondary storage-specific error group.
 */
public interface SecondaryStorageErrorGroup {
    /** Storage error group. */
    ErrorGroup SND_STORE_ERR_GROUP = ErrorGroups.registerGroup("SNDSTORE", (short) 101);

    /** Initialization failure error code. */
    int INIT_ERR = SND_STORE_ERR_GROUP.registerErrorCode((short) 1);

    /** Storage not initialized error code. */
    int NOT_INITIALIZED_ERR = SND_STORE_ERR_GROUP.registerErrorCode((short) 2);

    /** Data write error code. */
    int WRITE_ERR = SND_STORE_ERR_GROUP.registerErrorCode((short) 3);

    /** Data read error code. */
    int READ_ERR = SND_STORE_ERR_GROUP.registerErrorCode((short) 4);
}
