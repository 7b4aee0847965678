// Stand-in for the host platform's generated serialization factory of ClusterTag (group 7, type 62).
package org.apache.ignite.internal.cluster.management;

import org.apache.ignite.internal.cluster.management.network.messages.CmgMessagesFactory;
import org.apache.ignite.internal.network.serialization.LocalMessageSerializationFactory;

public class ClusterTagSerializationFactory extends LocalMessageSerializationFactory {
    public ClusterTagSerializationFactory(CmgMessagesFactory messageFactory) {
        super(7, 62);
    }
}
