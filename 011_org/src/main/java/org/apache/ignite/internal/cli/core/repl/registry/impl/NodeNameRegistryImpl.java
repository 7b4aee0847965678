/*
 * Keeps a map from cluster node names to their REST URLs for the REPL session. update asks the
 * session's node for the physical topology and rewrites the map from it, using restUrl to build
 * each URL from node metadata. The read methods answer from whatever the last successful update
 * left, and onDisconnect empties the map.
 */
package org.apache.ignite.internal.cli.core.repl.registry.impl;

import jakarta.inject.Singleton;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import org.apache.ignite.internal.cli.call.cluster.topology.PhysicalTopologyCall;
import org.apache.ignite.internal.cli.core.call.CallOutput;
import org.apache.ignite.internal.cli.core.call.UrlCallInput;
import org.apache.ignite.internal.cli.core.repl.PeriodicSessionTask;
import org.apache.ignite.internal.cli.core.repl.SessionInfo;
import org.apache.ignite.internal.cli.core.repl.registry.NodeNameRegistry;
import org.apache.ignite.rest.client.model.ClusterNode;

/** REST URLs of the cluster's nodes by name, from the physical topology (node metadata restHost and httpPort). */
@Singleton
public class NodeNameRegistryImpl implements NodeNameRegistry, PeriodicSessionTask {
    private final PhysicalTopologyCall physicalTopologyCall;

    /**
     * A concurrent map lets lookups run while update writes; between the puts and the retainAll in
     * update, a reader can still see names that are about to be dropped.
     */
    private final Map<String, String> nodeNameToNodeUrl = new ConcurrentHashMap<>();

    public NodeNameRegistryImpl(PhysicalTopologyCall physicalTopologyCall) {
        this.physicalTopologyCall = physicalTopologyCall;
    }

    @Override
    public Optional<String> nodeUrlByName(String nodeName) {
        return Optional.ofNullable(nodeNameToNodeUrl.get(nodeName));
    }

    /**
     * Returns a copy of the key set, so later updates do not change a set the caller already
     * holds.
     */
    @Override
    public Set<String> names() {
        return new HashSet<>(nodeNameToNodeUrl.keySet());
    }

    @Override
    public Set<String> urls() {
        return new HashSet<>(nodeNameToNodeUrl.values());
    }

    @Override
    public void update(SessionInfo sessionInfo) {
        // Asks the node the session is connected to; on an error or a null body the map is left as
        // it was, so a failed fetch keeps the old names.
        CallOutput<List<ClusterNode>> output = physicalTopologyCall.execute(new UrlCallInput(sessionInfo.nodeUrl()));
        if (!output.hasError() && output.body() != null) {
            Set<String> names = new HashSet<>();
            for (ClusterNode node : output.body()) {
                String url = restUrl(node);
                if (url != null) {
                    nodeNameToNodeUrl.put(node.getName(), url);
                    names.add(node.getName());
                }
            }
            // Drops every name not in this topology, including nodes that now lack restHost or
            // httpPort, since only nodes with a URL were added to names.
            nodeNameToNodeUrl.keySet().retainAll(names);
        }
    }

    /** REST URL of the node from its metadata, or null. */
    static String restUrl(ClusterNode node) {
        // Both restHost and httpPort must be present; a numeric port is cut to an int, so a port
        // of 10300.0 is written as 10300, while a non-number port is written as its string.
        Map<String, Object> metadata = node.getMetadata();
        if (metadata == null || metadata.get("restHost") == null || metadata.get("httpPort") == null) {
            return null;
        }
        Object port = metadata.get("httpPort");
        return "http://" + metadata.get("restHost") + ":" + (port instanceof Number ? ((Number) port).intValue() : port);
    }

    @Override
    public void onDisconnect() {
        nodeNameToNodeUrl.clear();
    }
}
