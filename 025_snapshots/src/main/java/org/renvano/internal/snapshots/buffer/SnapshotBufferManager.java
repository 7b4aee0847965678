/*
 * Supplies the byte buffer pools used by snapshot work, sized from the node snapshot
 * configuration. For encryption, each cipher block size gets a pair of pools: plain chunks for
 * data and larger chunks for encrypted output. Flushing to disk uses one shared pool, created on
 * first request. Pools are cached, so repeated calls return the same instances.
 */
package org.renvano.internal.snapshots.buffer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;

import org.apache.ignite.internal.util.Lazy;
import org.renvano.internal.snapshots.configuration.NodeSnapshotConfiguration;

public class SnapshotBufferManager implements ByteBufferPoolProvider {
    private final Map<Integer, EncryptionByteBufferPool> encryptionBufferPools = new ConcurrentHashMap<>();
    /**
     * Lazy defers creating the disk pool until flushToDiskPool is first called, and later calls
     * reuse that same pool.
     */
    private final Lazy<ByteBufferPool> diskBufferPool = new Lazy<>(this::diskBufferPool);
    private final NodeSnapshotConfiguration nodeSnapshotConfiguration;

    public SnapshotBufferManager(NodeSnapshotConfiguration nodeSnapshotConfiguration) {
        this.nodeSnapshotConfiguration = nodeSnapshotConfiguration;
    }

    @Override
    public EncryptionByteBufferPool encryptionPool(Cipher cipher) {
        // Keyed by block size rather than by cipher, so ciphers with equal block sizes share one
        // pool pair, created once per key.
        return encryptionBufferPools.computeIfAbsent(cipher.getBlockSize(), blockSize -> {
            int poolCapacity = nodeSnapshotConfiguration.encryptionBuffersCapacityBytes().value();
            int chunkSize = nodeSnapshotConfiguration.snapshotChunkSizeBytes().value();
            int encryptedChunkSize = SnapshotEncryptor.computeTargetEncryptedBufferSize(blockSize, chunkSize);

            ByteBufferPool srcBufferPool = new ByteBufferPool(poolCapacity, chunkSize);
            // Encrypted chunks are larger, so every chunk of the pool gets the extra room.
            ByteBufferPool dstBufferPool =
                    new ByteBufferPool(poolCapacity + (poolCapacity / chunkSize) * (encryptedChunkSize - chunkSize), encryptedChunkSize);

            return new EncryptionByteBufferPool() {
                @Override
                public ByteBufferPool encryptedBlocksPool() {
                    return dstBufferPool;
                }

                @Override
                public ByteBufferPool dataPool() {
                    return srcBufferPool;
                }
            };
        });
    }

    @Override
    public ByteBufferPool flushToDiskPool() {
        return diskBufferPool.get();
    }

    private ByteBufferPool diskBufferPool() {
        return new ByteBufferPool(
                nodeSnapshotConfiguration.diskBuffersCapacityBytes().value(),
                nodeSnapshotConfiguration.snapshotDiskBufferSizeBytes().value()
        );
    }
}
