/*
 * Rebuilds a node state response from the wire, possibly over several readMessage calls. The
 * reader's state counter records which fields are done, so a call that runs out of input returns
 * false and a later call resumes from there. Read values go into a builder, and getMessage then
 * creates the message with buildDeserialized, which does no null check.
 */
package org.renvano.internal.upgrade.messaging;

import org.apache.ignite.internal.network.serialization.MessageDeserializer;
import org.apache.ignite.internal.network.serialization.MessageMappingException;
import org.apache.ignite.internal.network.serialization.MessageReader;

/**
 * Rolling upgrade node state response deserializer.
 */
class RollingUpgradeNodeStateResponseDeserializer implements MessageDeserializer<RollingUpgradeNodeStateResponse> {
    /** Message. */
    private final RollingUpgradeNodeStateResponseBuilder msg;

    /**
     * Creates new deserializer with the supplied {@code messageFactory}.
     *
     * @param messageFactory Message factory that can create required builders.
     */
    RollingUpgradeNodeStateResponseDeserializer(RollingUpgradeMessageGroupFactory messageFactory) {
        msg = messageFactory.rollingUpgradeNodeStateResponse();
    }

    /** {@inheritDoc} */
    @Override
    public Class<RollingUpgradeNodeStateResponse> klass() {
        return RollingUpgradeNodeStateResponse.class;
    }

    /** {@inheritDoc} */
    @Override
    public RollingUpgradeNodeStateResponse getMessage() {
        return msg.buildDeserialized();
    }

    /** {@inheritDoc} */
    @SuppressWarnings("SwitchStatementWithoutDefaultBranch")
    @Override
    public boolean readMessage(MessageReader reader) throws MessageMappingException {
        reader.setMessageTypeInfo(RollingUpgradeMessageGroupTypeInfos.rollingUpgradeNodeStateResponse());
        // A false result ends this pass; reading starts again on a later call.
        if (!reader.beforeMessageRead()) {
            return false;
        }

        switch (reader.state()) {
            case 0:
                String tmp;

                tmp = reader.readString("currentVersion");

                // If the string was only partly available, return without advancing the state, so
                // the field is read again in full next time.
                if (!reader.isLastRead()) {
                    return false;
                }

                // A null version skips the setter, which would reject null, so the builder keeps
                // null.
                if (tmp != null) {
                    msg.currentVersion(tmp);
                }

                reader.incrementState();

        }

        // Lets the reader finish and check the message as a whole for this class.
        return reader.afterMessageRead(RollingUpgradeNodeStateResponse.class);
    }
}
