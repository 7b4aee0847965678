// Stand-in for the host platform's generated serialization factory of CmgInitMessage (group 7, type 1).
package org.apache.ignite.internal.cluster.management.network.messages;

import org.apache.ignite.internal.network.serialization.LocalMessageSerializationFactory;

public class CmgInitMessageSerializationFactory extends LocalMessageSerializationFactory {
    public CmgInitMessageSerializationFactory(CmgMessagesFactory messageFactory) {
        super(7, 1);
    }
}
