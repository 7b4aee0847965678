/*
 * Holds the cluster configuration for completion. doGetState fetches the configuration of the
 * given node URL through the REST show call and parses its JSON body as HOCON. config() returns
 * whatever the base class's getResult currently gives.
 */
package org.apache.ignite.internal.cli.core.repl.registry.impl;

import com.typesafe.config.Config;
import com.typesafe.config.ConfigFactory;
import jakarta.inject.Singleton;
import org.apache.ignite.internal.cli.call.configuration.ClusterConfigShowCall;
import org.apache.ignite.internal.cli.call.configuration.ClusterConfigShowCallInput;
import org.apache.ignite.internal.cli.call.configuration.JsonString;
import org.apache.ignite.internal.cli.core.call.DefaultCallOutput;
import org.apache.ignite.internal.cli.core.repl.registry.ClusterConfigRegistry;
import org.jetbrains.annotations.Nullable;

/** The cluster configuration of the connected node. */
@Singleton
public class ClusterConfigRegistryImpl extends RegistryImplBase<Config> implements ClusterConfigRegistry {
    private final ClusterConfigShowCall clusterConfigShowCall;

    public ClusterConfigRegistryImpl(ClusterConfigShowCall clusterConfigShowCall) {
        this.clusterConfigShowCall = clusterConfigShowCall;
    }

    @Override
    protected @Nullable Config doGetState(String url) {
        // One REST call per fetch, addressed at the URL the base class passes in.
        DefaultCallOutput<JsonString> result = clusterConfigShowCall.execute(ClusterConfigShowCallInput.builder().clusterUrl(url).build());
        // An error becomes null, which ClusterConfigDynamicCompleterFactory treats as no
        // configuration. JSON is valid HOCON, so the body parses directly into a Config.
        return result.hasError() ? null : ConfigFactory.parseString(result.body().getValue());
    }

    @Override
    public @Nullable Config config() {
        // Nullable, so callers must handle a missing configuration.
        return getResult();
    }
}
