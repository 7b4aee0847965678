/*
 * Carries the JSON body of DcrApi.createReplication: a name, the source cluster addresses, the
 * nodes to run the replication on, and optional AuthConfig and SslConfig. Every property is
 * nullable and the constructor stores each one as given. DcrApi declares a 400 response for bad
 * requests, but this class itself checks nothing.
 */
package org.apache.ignite.internal.rest.api.dcr;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonProperty;
import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/** Request to create a replication. */
@Schema(description = "Request to create a replication.")
public class CreateReplicationRequest {
    private final @Nullable String name;

    /**
     * Holds the source addresses in the order given. Null when the property is absent, which is
     * distinct from an empty list.
     */
    private final @Nullable List<String> sourceClusterAddresses;

    private final @Nullable List<String> replicationNodes;

    private final @Nullable AuthConfig authConfig;

    private final @Nullable SslConfig sslConfig;

    @JsonCreator
    public CreateReplicationRequest(@JsonProperty("name") @Nullable String name, @JsonProperty("sourceClusterAddresses") @Nullable List<String> sourceClusterAddresses, @JsonProperty("replicationNodes") @Nullable List<String> replicationNodes, @JsonProperty("authConfig") @Nullable AuthConfig authConfig, @JsonProperty("sslConfig") @Nullable SslConfig sslConfig) {
        this.name = name;
        this.sourceClusterAddresses = sourceClusterAddresses;
        this.replicationNodes = replicationNodes;
        this.authConfig = authConfig;
        this.sslConfig = sslConfig;
    }

    @JsonGetter("name")
    public @Nullable String name() {
        return name;
    }

    @JsonGetter("sourceClusterAddresses")
    public @Nullable List<String> sourceClusterAddresses() {
        return sourceClusterAddresses;
    }

    @JsonGetter("replicationNodes")
    public @Nullable List<String> replicationNodes() {
        return replicationNodes;
    }

    @JsonGetter("authConfig")
    public @Nullable AuthConfig authConfig() {
        return authConfig;
    }

    @JsonGetter("sslConfig")
    public @Nullable SslConfig sslConfig() {
        return sslConfig;
    }

    /**
     * Embeds authConfig through its own toString, which leaves out the password. Logging this
     * request therefore shows the username but not the password.
     */
    @Override
    public String toString() {
        return "CreateReplicationRequest[" + "name=" + name + ", sourceClusterAddresses=" + sourceClusterAddresses + ", replicationNodes=" + replicationNodes + ", authConfig=" + authConfig + ", sslConfig=" + sslConfig + ']';
    }
}
