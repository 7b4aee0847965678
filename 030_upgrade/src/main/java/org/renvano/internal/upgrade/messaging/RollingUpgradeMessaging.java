/*
 * Lets a node ask another node for its product version and answer such requests from its peers.
 * nodeVersion sends an empty state request through the messaging service and maps the reply to its
 * version string. start registers a handler for the rolling-upgrade message group that replies
 * with this node's version. This node answers peers only after start has been called.
 */
package org.renvano.internal.upgrade.messaging;

import java.util.concurrent.CompletableFuture;

import org.apache.ignite.internal.network.InternalClusterNode;
import org.apache.ignite.internal.network.MessagingService;
import org.apache.ignite.internal.network.NetworkMessage;
import org.apache.ignite.internal.version.IgniteProductVersionSource;

public class RollingUpgradeMessaging {

    /**
     * Each invocation waits at most 10,000 ms, that is 10 seconds, for a reply before the returned
     * future times out.
     */
    private static final long NETWORK_TIMEOUT_MILLIS = 10_000;

    private final MessagingService messagingService;

    private final IgniteProductVersionSource versionProvider;

    private final RollingUpgradeMessageGroupFactory factory;

    public RollingUpgradeMessaging(MessagingService messagingService, IgniteProductVersionSource versionProvider) {
        this.factory = new RollingUpgradeMessageGroupFactory();
        this.messagingService = messagingService;
        this.versionProvider = versionProvider;
    }

    public CompletableFuture<String> nodeVersion(String nodeId) {
        RollingUpgradeNodeStateRequest msg = factory.rollingUpgradeNodeStateRequest().build();

        return messagingService.invoke(nodeId, msg, NETWORK_TIMEOUT_MILLIS)
                .thenApply(response -> {
                    if (response instanceof RollingUpgradeNodeStateResponse) {
                        RollingUpgradeNodeStateResponse stateResponse = (RollingUpgradeNodeStateResponse) response;

                        return stateResponse.currentVersion();
                    }

                    // A reply of any other type yields null rather than an error, so callers must
                    // handle a null version.
                    return null;
                });
    }

    public void start() {
        messagingService.addMessageHandler(RollingUpgradeMessageGroup.class, (message, sender, correlationId) -> {
            // The reply is routed back by correlation id, so a message without one could not be
            // answered.
            assert correlationId != null;

            processRequest(message, sender, correlationId);
        });
    }

    private void processRequest(NetworkMessage message, InternalClusterNode sender, long correlationId) {
        // Only state requests get an answer; any other message type in the group is ignored here.
        if (message instanceof RollingUpgradeNodeStateRequest) {
            processNodeStateRequest(sender, correlationId);
        }
    }

    private void processNodeStateRequest(InternalClusterNode sender, long correlationId) {
        // The version is taken fresh from the version source on each request, so the reply shows
        // the version running when the request arrives.
        messagingService.respond(sender, factory.rollingUpgradeNodeStateResponse()
                .currentVersion(versionProvider.productVersion().toString())
                .build(), correlationId);
    }
}
