package org.apache.ignite.internal.sql.engine.exec.structures.offload;

import org.apache.ignite.internal.close.ManuallyCloseable;

/**
 * An interface for internal data structures that can be offloaded to disk.
 * Typically it is done transparently when the memory quota is reached.
 */
public interface OffloadAwareCollection extends ManuallyCloseable {

    /**
     * Called when computation is about to be spilled to disk.
     * Any intermediate results that can be spilled to disk should be spilled to disk.
     */
    void onSpillToDisk();
}
