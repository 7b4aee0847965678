// Stand-in for the host platform's generated serializer of TxStateMetaFinishingMessage: the one-node messaging delivers it locally, so it is never written.
package org.apache.ignite.internal.tx.message;

import org.apache.ignite.internal.network.serialization.MessageSerializer;
import org.apache.ignite.internal.network.serialization.MessageWriter;

class TxStateMetaFinishingMessageSerializer implements MessageSerializer<TxStateMetaFinishingMessage> {
    public static final TxStateMetaFinishingMessageSerializer INSTANCE = new TxStateMetaFinishingMessageSerializer();

    private TxStateMetaFinishingMessageSerializer() {
    }

    @Override
    public boolean writeMessage(TxStateMetaFinishingMessage message, MessageWriter writer) {
        throw new UnsupportedOperationException("TxStateMetaFinishingMessage is delivered locally");
    }
}
