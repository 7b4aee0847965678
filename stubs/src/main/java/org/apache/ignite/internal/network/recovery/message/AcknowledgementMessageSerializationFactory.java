// Stand-in for the host platform's generated serialization factory of AcknowledgementMessage (group 1, type 7).
package org.apache.ignite.internal.network.recovery.message;

import org.apache.ignite.internal.network.NetworkMessagesFactory;
import org.apache.ignite.internal.network.serialization.LocalMessageSerializationFactory;

public class AcknowledgementMessageSerializationFactory extends LocalMessageSerializationFactory {
    public AcknowledgementMessageSerializationFactory(NetworkMessagesFactory messageFactory) {
        super(1, 7);
    }
}
