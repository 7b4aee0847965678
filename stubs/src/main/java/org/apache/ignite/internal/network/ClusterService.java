// Stand-in for the host platform's cluster service: the local node and its messaging.
package org.apache.ignite.internal.network;

import java.util.UUID;
import org.apache.ignite.internal.network.serialization.MessageSerializationRegistry;

public class ClusterService {
    private final InternalClusterNode localNode;

    private final MessagingService messagingService;

    /** The serialization factories of the message groups; local messages are handed over as they are. */
    private final MessageSerializationRegistry serializationRegistry = new MessageSerializationRegistry();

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

    public MessageSerializationRegistry serializationRegistry() {
        return serializationRegistry;
    }
}
