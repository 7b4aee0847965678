// Stand-in for the host platform's generated serialization factory of InitErrorMessage (group 7, type 4).
package org.apache.ignite.internal.cluster.management.network.messages;

import org.apache.ignite.internal.network.serialization.LocalMessageSerializationFactory;

public class InitErrorMessageSerializationFactory extends LocalMessageSerializationFactory {
    public InitErrorMessageSerializationFactory(CmgMessagesFactory messageFactory) {
        super(7, 4);
    }
}
