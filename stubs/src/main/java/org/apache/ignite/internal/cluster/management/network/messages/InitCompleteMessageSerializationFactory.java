// Stand-in for the host platform's generated serialization factory of InitCompleteMessage (group 7, type 3).
package org.apache.ignite.internal.cluster.management.network.messages;

import org.apache.ignite.internal.network.serialization.LocalMessageSerializationFactory;

public class InitCompleteMessageSerializationFactory extends LocalMessageSerializationFactory {
    public InitCompleteMessageSerializationFactory(CmgMessagesFactory messageFactory) {
        super(7, 3);
    }
}
