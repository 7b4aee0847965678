// Stand-in for the host platform's generated serialization factory of TxStateMetaAbandonedMessage (group 5, type 16); the one-node messaging delivers it locally.
package org.apache.ignite.internal.tx.message;

import org.apache.ignite.internal.network.serialization.LocalMessageSerializationFactory;

public class TxStateMetaAbandonedMessageSerializationFactory extends LocalMessageSerializationFactory {
    public TxStateMetaAbandonedMessageSerializationFactory(TxMessagesFactory messageFactory) {
        super(5, 16);
    }
}
