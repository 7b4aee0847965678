/*
 * Carries one batch from a remote sender hub: a request ID, the cache name, a data center ID, the
 * entry count, and the entries as marshalled bytes together with their size. All fields are set in
 * the constructor and read through getters.
 */
package org.renvano.internal.dr.messages;

import org.apache.ignite.internal.tostring.S;
import org.renvano.internal.dr.common.IgniteUuid;

/**
 * Batch of cache entries sent by a remote sender hub.
 */
public class DrExternalBatchRequest extends DrExternalMessage {
    /** Request ID. */
    private final IgniteUuid reqId;

    /** Cache name. */
    private final String cacheName;

    /** Data center ID. */
    private final byte dataCenterId;

    /** Entry count. */
    private final int entryCount;

    /** Marshalled entries. */
    private final byte[] dataBytes;

    /** Size of the marshalled entries. */
    private final int dataSize;

    public DrExternalBatchRequest(IgniteUuid reqId, String cacheName, byte dataCenterId, int entryCount, byte[] dataBytes, int dataSize) {
        this.reqId = reqId;
        this.cacheName = cacheName;
        this.dataCenterId = dataCenterId;
        this.entryCount = entryCount;
        // The array is stored as given, not copied, so later writes by the caller are visible
        // here.
        this.dataBytes = dataBytes;
        // dataSize is kept apart from the array, and nothing here checks it against
        // dataBytes.length.
        this.dataSize = dataSize;
    }

    public IgniteUuid requestId() {
        return reqId;
    }

    public String cacheName() {
        return cacheName;
    }

    public byte dataCenterId() {
        return dataCenterId;
    }

    public int entryCount() {
        return entryCount;
    }

    /**
     * Returns the stored array itself.
     */
    public byte[] dataBytes() {
        return dataBytes;
    }

    public int dataSize() {
        return dataSize;
    }

    /** {@inheritDoc} */
    @Override public String toString() {
        return S.toString(DrExternalBatchRequest.class, this);
    }
}
