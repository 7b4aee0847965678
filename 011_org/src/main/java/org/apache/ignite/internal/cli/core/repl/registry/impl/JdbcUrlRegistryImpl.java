/*
 * Keeps the JDBC URLs of the cluster's nodes for the session. On each update it reads the physical
 * topology from the session's node, fetches every node's configuration through that node's REST
 * URL, and builds a JDBC URL from it. The collected set replaces the held set, jdbcUrls() hands
 * out a copy, and disconnecting empties it.
 */
package org.apache.ignite.internal.cli.core.repl.registry.impl;

import jakarta.inject.Singleton;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import org.apache.ignite.internal.cli.call.cluster.topology.PhysicalTopologyCall;
import org.apache.ignite.internal.cli.core.JdbcUrlFactory;
import org.apache.ignite.internal.cli.core.call.CallOutput;
import org.apache.ignite.internal.cli.core.call.UrlCallInput;
import org.apache.ignite.internal.cli.core.repl.PeriodicSessionTask;
import org.apache.ignite.internal.cli.core.repl.SessionInfo;
import org.apache.ignite.internal.cli.core.repl.registry.JdbcUrlRegistry;
import org.apache.ignite.internal.cli.core.rest.ApiClientFactory;
import org.apache.ignite.rest.client.api.NodeConfigurationApi;
import org.apache.ignite.rest.client.invoker.ApiException;
import org.apache.ignite.rest.client.model.ClusterNode;

/** JDBC URLs of the cluster's nodes, made from each node's configuration. */
@Singleton
public class JdbcUrlRegistryImpl implements JdbcUrlRegistry, PeriodicSessionTask {
    private final PhysicalTopologyCall physicalTopologyCall;

    private final ApiClientFactory clientFactory;

    private final JdbcUrlFactory jdbcUrlFactory;

    /**
     * A concurrent set, because update and jdbcUrls() can touch it at the same time.
     */
    private final Set<String> jdbcUrls = ConcurrentHashMap.newKeySet();

    /** Constructor. */
    public JdbcUrlRegistryImpl(PhysicalTopologyCall physicalTopologyCall, ApiClientFactory clientFactory, JdbcUrlFactory jdbcUrlFactory) {
        this.physicalTopologyCall = physicalTopologyCall;
        this.clientFactory = clientFactory;
        this.jdbcUrlFactory = jdbcUrlFactory;
    }

    @Override
    public Set<String> jdbcUrls() {
        // A copy, so callers iterate a stable snapshot that later updates leave untouched.
        return new HashSet<>(jdbcUrls);
    }

    @Override
    public void update(SessionInfo sessionInfo) {
        // The topology is read through the node the session is connected to.
        CallOutput<List<ClusterNode>> output = physicalTopologyCall.execute(new UrlCallInput(sessionInfo.nodeUrl()));
        // On a failed topology call the previous URLs stay as they are.
        if (output.hasError() || output.body() == null) {
            return;
        }
        Set<String> urls = new HashSet<>();
        for (ClusterNode node : output.body()) {
            String url = NodeNameRegistryImpl.restUrl(node);
            // Nodes without a REST URL cannot be asked for their configuration, so they are
            // skipped.
            if (url == null) {
                continue;
            }
            try {
                // One REST call per node; a null JDBC URL from the factory is dropped below.
                String jdbcUrl = jdbcUrlFactory.constructJdbcUrl(new NodeConfigurationApi(clientFactory.getClient(url)).getNodeConfiguration(),
                        url);
                if (jdbcUrl != null) {
                    urls.add(jdbcUrl);
                }
            } catch (ApiException ignored) {
                // Not reachable now; the next update tries again.
            }
        }
        // Retain first, then add, so the set is never cleared in between. Example: old {a,b} and
        // new {b,c} become {b} and then {b,c}. URLs of nodes that failed this round are dropped.
        jdbcUrls.retainAll(urls);
        jdbcUrls.addAll(urls);
    }

    @Override
    public void onDisconnect() {
        // Clearing here keeps the next session from being offered this cluster's URLs.
        jdbcUrls.clear();
    }
}
