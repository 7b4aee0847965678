// Stand-in for the host platform's generated serialization factory of NodeStopMessage (group 7, type 101).
package org.apache.ignite.internal.cluster.management.network.messages;

import org.apache.ignite.internal.network.serialization.LocalMessageSerializationFactory;

public class NodeStopMessageSerializationFactory extends LocalMessageSerializationFactory {
    public NodeStopMessageSerializationFactory(CmgMessagesFactory messageFactory) {
        super(7, 101);
    }
}
