// Stand-in for the host platform's generated serialization factory of CancelInitMessage (group 7, type 5).
package org.apache.ignite.internal.cluster.management.network.messages;

import org.apache.ignite.internal.network.serialization.LocalMessageSerializationFactory;

public class CancelInitMessageSerializationFactory extends LocalMessageSerializationFactory {
    public CancelInitMessageSerializationFactory(CmgMessagesFactory messageFactory) {
        super(7, 5);
    }
}
