// Stand-in for the host platform's generated serialization factory of TxStateMetaFinishingMessage (group 5, type 17); the one-node messaging delivers it locally.
package org.apache.ignite.internal.tx.message;

import org.apache.ignite.internal.network.serialization.LocalMessageSerializationFactory;

public class TxStateMetaFinishingMessageSerializationFactory extends LocalMessageSerializationFactory {
    public TxStateMetaFinishingMessageSerializationFactory(TxMessagesFactory messageFactory) {
        super(5, 17);
    }
}
