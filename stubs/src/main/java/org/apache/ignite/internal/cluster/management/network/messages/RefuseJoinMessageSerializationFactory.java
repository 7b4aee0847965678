// Stand-in for the host platform's generated serialization factory of RefuseJoinMessage (group 7, type 8).
package org.apache.ignite.internal.cluster.management.network.messages;

import org.apache.ignite.internal.network.serialization.LocalMessageSerializationFactory;

public class RefuseJoinMessageSerializationFactory extends LocalMessageSerializationFactory {
    public RefuseJoinMessageSerializationFactory(CmgMessagesFactory messageFactory) {
        super(7, 8);
    }
}
