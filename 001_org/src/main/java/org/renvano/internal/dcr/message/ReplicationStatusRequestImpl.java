/*
 * Immutable network message asking for the status of the replication given by name. groupType and
 * messageType return DcrMessageGroup's group type and its status-request code, and toString
 * renders the fields through S.
 */
package org.renvano.internal.dcr.message;

import org.apache.ignite.internal.tostring.S;

/** Implementation of {@link ReplicationStatusRequest}. */
public class ReplicationStatusRequestImpl implements ReplicationStatusRequest {
    private final String name;

    public ReplicationStatusRequestImpl(String name) {
        this.name = name;
    }

    @Override
    public String name() {
        return name;
    }

    @Override
    public short groupType() {
        return DcrMessageGroup.GROUP_TYPE;
    }

    @Override
    public short messageType() {
        return DcrMessageGroup.STATUS_REQUEST;
    }

    @Override
    public String toString() {
        return S.toString(ReplicationStatusRequestImpl.class, this);
    }
}
