/*
 * Fetches the configuration of the node at a given URL as JSON text, parses it into a Typesafe
 * Config and hands it to the base class through doGetState. config returns the base class's
 * current result as is, which may be null.
 */
package org.apache.ignite.internal.cli.core.repl.registry.impl;

import com.typesafe.config.Config;
import com.typesafe.config.ConfigFactory;

import jakarta.inject.Singleton;

import org.apache.ignite.internal.cli.call.configuration.JsonString;
import org.apache.ignite.internal.cli.call.configuration.NodeConfigShowCall;
import org.apache.ignite.internal.cli.call.configuration.NodeConfigShowCallInput;
import org.apache.ignite.internal.cli.core.call.DefaultCallOutput;
import org.apache.ignite.internal.cli.core.repl.registry.NodeConfigRegistry;
import org.jetbrains.annotations.Nullable;

/**
 * Cached node configuration registry implementation.
 */
@Singleton
public class NodeConfigRegistryImpl extends RegistryImplBase<Config> implements NodeConfigRegistry {

    private final NodeConfigShowCall nodeConfigShowCall;

    public NodeConfigRegistryImpl(NodeConfigShowCall nodeConfigShowCall) {
        this.nodeConfigShowCall = nodeConfigShowCall;
    }

    @Override
    protected @Nullable Config doGetState(String url) {
        DefaultCallOutput<JsonString> result = nodeConfigShowCall.execute(
                NodeConfigShowCallInput.builder().nodeUrl(url).build()
        );

        // On a failed call the method returns null before any parsing, so an error body is never
        // parsed.
        if (result.hasError()) {
            return null;
        } else {
            // JSON is valid HOCON, so parseString reads it directly; malformed text makes
            // parseString throw.
            return ConfigFactory.parseString(result.body().getValue());
        }
    }

    @Override
    public @Nullable Config config() {
        // Unlike metricSources, this passes a null result through, so callers must handle it.
        return getResult();
    }
}
