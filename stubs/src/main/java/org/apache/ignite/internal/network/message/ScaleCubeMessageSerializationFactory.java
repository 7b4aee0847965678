// Stand-in for the host platform's generated serialization factory of ScaleCubeMessage (group 1, type 2).
package org.apache.ignite.internal.network.message;

import org.apache.ignite.internal.network.NetworkMessagesFactory;
import org.apache.ignite.internal.network.serialization.LocalMessageSerializationFactory;

public class ScaleCubeMessageSerializationFactory extends LocalMessageSerializationFactory {
    public ScaleCubeMessageSerializationFactory(NetworkMessagesFactory messageFactory) {
        super(1, 2);
    }
}
