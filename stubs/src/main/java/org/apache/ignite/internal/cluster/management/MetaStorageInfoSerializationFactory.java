// Stand-in for the host platform's generated serialization factory of MetaStorageInfo (group 7, type 7).
package org.apache.ignite.internal.cluster.management;

import org.apache.ignite.internal.cluster.management.network.messages.CmgMessagesFactory;
import org.apache.ignite.internal.network.serialization.LocalMessageSerializationFactory;

public class MetaStorageInfoSerializationFactory extends LocalMessageSerializationFactory {
    public MetaStorageInfoSerializationFactory(CmgMessagesFactory messageFactory) {
        super(7, 7);
    }
}
