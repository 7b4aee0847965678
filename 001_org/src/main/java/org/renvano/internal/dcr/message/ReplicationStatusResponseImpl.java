/*
 * Immutable reply that carries a replication's progress as an int. It reports the same
 * DcrMessageGroup group type as the request but the status-response code, so the two message kinds
 * differ only in messageType.
 */
package org.renvano.internal.dcr.message;

import org.apache.ignite.internal.tostring.S;

/** Implementation of {@link ReplicationStatusResponse}. */
public class ReplicationStatusResponseImpl implements ReplicationStatusResponse {
    private final int progress;

    public ReplicationStatusResponseImpl(int progress) {
        this.progress = progress;
    }

    @Override
    public int progress() {
        return progress;
    }

    @Override
    public short groupType() {
        return DcrMessageGroup.GROUP_TYPE;
    }

    @Override
    public short messageType() {
        return DcrMessageGroup.STATUS_RESPONSE;
    }

    @Override
    public String toString() {
        return S.toString(ReplicationStatusResponseImpl.class, this);
    }
}
