// Stand-in for the host platform's generated factory of the transaction messages.
package org.apache.ignite.internal.tx.message;

public class TxMessagesFactory {
    public TxStateMetaAbandonedMessageBuilder txStateMetaAbandonedMessage() {
        return TxStateMetaAbandonedMessageImpl.builder();
    }

    public TxStateMetaFinishingMessageBuilder txStateMetaFinishingMessage() {
        return TxStateMetaFinishingMessageImpl.builder();
    }
}
