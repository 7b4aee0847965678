package org.renvano.internal.dcr.message;

/** Network message group of data center replication. */
public final class DcrMessageGroup {
    /** Group type. */
    public static final short GROUP_TYPE = 1200;

    /** Type of {@link ReplicationStatusRequest}. */
    public static final short STATUS_REQUEST = 1;

    /** Type of {@link ReplicationStatusResponse}. */
    public static final short STATUS_RESPONSE = 2;

    private DcrMessageGroup() {
    }
}
