// Stand-in for the host platform's cluster service: the local node and its messaging.
package org.apache.ignite.internal.network;

import java.util.UUID;
import org.apache.ignite.internal.network.serialization.MessageSerializationRegistry;

public class ClusterService {
    private final InternalClusterNode localNode;

    private final MessagingService messagingService;

    public ClusterService(String nodeName) {
        this.localNode = new InternalClusterNode(UUID.randomUUID(), nodeName);
        this.messagingService = new MessagingService(localNode);
    }

    public InternalClusterNode staticLocalNode() {
        return localNode;
    }

    public MessagingService messagingService() {
        return messagingService;
    }

    /** The messaging's serialization factories of the message groups. */
    public MessageSerializationRegistry serializationRegistry() {
        return messagingService.serializationRegistry();
    }
}
