package org.renvano.internal.dr.messages;

import org.apache.ignite.internal.tostring.S;

/**
 * Handshake request of a remote sender hub.
 */
public class DrExternalHandshakeRequest extends DrExternalMessage {
    /** Data center ID. */
    private final byte dataCenterId;

    /** Protocol version. */
    private final String protoVer;

    /** Marshaller class name. */
    private final String marshClsName;

    /** Whether the sender waits for the batches to be applied before they are acknowledged. */
    private final boolean awaitAck;

    /** Tombstone TTL of the sender, 0 if not sent. */
    private final long tombstoneTtl;

    public DrExternalHandshakeRequest(byte dataCenterId, String protoVer, String marshClsName, boolean awaitAck, long tombstoneTtl) {
        this.dataCenterId = dataCenterId;
        this.protoVer = protoVer;
        this.marshClsName = marshClsName;
        this.awaitAck = awaitAck;
        this.tombstoneTtl = tombstoneTtl;
    }

    public byte dataCenterId() {
        return dataCenterId;
    }

    public String protocolVersion() {
        return protoVer;
    }

    public String marshallerClassName() {
        return marshClsName;
    }

    public boolean awaitAcknowledge() {
        return awaitAck;
    }

    public long getTombstoneTtl() {
        return tombstoneTtl;
    }

    /** {@inheritDoc} */
    @Override public String toString() {
        return S.toString(DrExternalHandshakeRequest.class, this);
    }
}
