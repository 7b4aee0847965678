// Stand-in for the host platform's generated serialization factory of CmgPrepareInitMessage (group 7, type 9).
package org.apache.ignite.internal.cluster.management.network.messages;

import org.apache.ignite.internal.network.serialization.LocalMessageSerializationFactory;

public class CmgPrepareInitMessageSerializationFactory extends LocalMessageSerializationFactory {
    public CmgPrepareInitMessageSerializationFactory(CmgMessagesFactory messageFactory) {
        super(7, 9);
    }
}
