/*
 * Gson model of the body that creates a DC replication: a name, the source cluster addresses, the
 * replication nodes, and nested AuthConfig and SslConfig objects. Each field has a getter, a
 * setter and a fluent setter returning this, so a request can be built in one chain. The shared
 * Gson omits fields left null from the JSON. Lists are stored by reference, so changing a list
 * after setting it changes what is sent.
 */
package org.apache.ignite.rest.client.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/** Body of the creation of a DC replication. */
public class CreateReplicationRequest {
    @SerializedName("name")
    private String name;

    /**
     * Each entry is sent as it is; nothing here checks the list for null or empty entries.
     */
    @SerializedName("sourceClusterAddresses")
    private List<String> sourceClusterAddresses;

    @SerializedName("replicationNodes")
    private List<String> replicationNodes;

    /**
     * Serialized as a nested object, with its password written as plain JSON text.
     */
    @SerializedName("authConfig")
    private AuthConfig authConfig;

    @SerializedName("sslConfig")
    private SslConfig sslConfig;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public CreateReplicationRequest name(String name) {
        this.name = name;
        return this;
    }

    public List<String> getSourceClusterAddresses() {
        return sourceClusterAddresses;
    }

    public void setSourceClusterAddresses(List<String> sourceClusterAddresses) {
        this.sourceClusterAddresses = sourceClusterAddresses;
    }

    public CreateReplicationRequest sourceClusterAddresses(List<String> sourceClusterAddresses) {
        this.sourceClusterAddresses = sourceClusterAddresses;
        return this;
    }

    public List<String> getReplicationNodes() {
        return replicationNodes;
    }

    public void setReplicationNodes(List<String> replicationNodes) {
        this.replicationNodes = replicationNodes;
    }

    public CreateReplicationRequest replicationNodes(List<String> replicationNodes) {
        this.replicationNodes = replicationNodes;
        return this;
    }

    public AuthConfig getAuthConfig() {
        return authConfig;
    }

    public void setAuthConfig(AuthConfig authConfig) {
        this.authConfig = authConfig;
    }

    public CreateReplicationRequest authConfig(AuthConfig authConfig) {
        this.authConfig = authConfig;
        return this;
    }

    public SslConfig getSslConfig() {
        return sslConfig;
    }

    public void setSslConfig(SslConfig sslConfig) {
        this.sslConfig = sslConfig;
    }

    public CreateReplicationRequest sslConfig(SslConfig sslConfig) {
        this.sslConfig = sslConfig;
        return this;
    }
}
