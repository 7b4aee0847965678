package org.renvano.internal.snapshots.buffer;

/** The pair of pools that snapshot encryption uses: one of encrypted blocks, one of plain data. */
public interface EncryptionByteBufferPool {
    ByteBufferPool encryptedBlocksPool();

    ByteBufferPool dataPool();
}
