// Stand-in for the host platform's generated serialization factory of SuccessResponseMessage (group 7, type 6).
package org.apache.ignite.internal.cluster.management.network.messages;

import org.apache.ignite.internal.network.serialization.LocalMessageSerializationFactory;

public class SuccessResponseMessageSerializationFactory extends LocalMessageSerializationFactory {
    public SuccessResponseMessageSerializationFactory(CmgMessagesFactory messageFactory) {
        super(7, 6);
    }
}
