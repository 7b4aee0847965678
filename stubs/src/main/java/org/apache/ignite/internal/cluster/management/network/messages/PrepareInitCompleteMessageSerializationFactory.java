// Stand-in for the host platform's generated serialization factory of PrepareInitCompleteMessage (group 7, type 10).
package org.apache.ignite.internal.cluster.management.network.messages;

import org.apache.ignite.internal.network.serialization.LocalMessageSerializationFactory;

public class PrepareInitCompleteMessageSerializationFactory extends LocalMessageSerializationFactory {
    public PrepareInitCompleteMessageSerializationFactory(CmgMessagesFactory messageFactory) {
        super(7, 10);
    }
}
