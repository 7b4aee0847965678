package org.renvano.internal.snapshots.buffer;

import javax.crypto.Cipher;

/** Gives the buffer pools of snapshot file I/O. */
public interface ByteBufferPoolProvider {
    /** Pools of plain and encrypted chunks for the given cipher. */
    EncryptionByteBufferPool encryptionPool(Cipher cipher);

    /** Pool of the buffers written to disk. */
    ByteBufferPool flushToDiskPool();
}
