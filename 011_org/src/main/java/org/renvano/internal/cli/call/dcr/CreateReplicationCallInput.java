/*
 * Holds everything CreateReplicationCall needs: the target cluster URL plus the replication name,
 * source cluster addresses, optional auth and SSL configs and the replication node list. Instances
 * are made only through the nested builder. Each setter stores one value and returns the builder
 * for chaining, and build passes the collected values to the private constructor. No field is
 * checked, so an unset builder field reaches the call as null. Lists are stored by reference, so
 * later changes to a caller's list show through the getters.
 */
package org.renvano.internal.cli.call.dcr;

import java.util.List;

import org.apache.ignite.internal.cli.core.call.CallInput;
import org.apache.ignite.rest.client.model.AuthConfig;
import org.apache.ignite.rest.client.model.SslConfig;
import org.jetbrains.annotations.Nullable;

/** Input for {@link CreateReplicationCall}. */
public class CreateReplicationCallInput implements CallInput {
    private final String name;
    /**
     * Used only to choose the REST client and to label failures; it is not copied into the request
     * body.
     */
    private final String clusterUrl;
    private final List<String> sourceClusterAddresses;
    /**
     * May be null; the call hands it to the request without a default.
     */
    @Nullable
    private final AuthConfig authConfig;
    @Nullable
    private final SslConfig sslConfig;
    private final List<String> replicationNodes;

    public String name() {
        return name;
    }

    public String clusterUrl() {
        return clusterUrl;
    }

    public List<String> sourceClusterAddresses() {
        return sourceClusterAddresses;
    }

    @Nullable
    public AuthConfig authConfig() {
        return authConfig;
    }


    @Nullable
    public SslConfig sslConfig() {
        return sslConfig;
    }

    public List<String> replicationNodes() {
        return replicationNodes;
    }

    /**
     * Private, so builder() is the only way in; each argument is stored without copying or
     * validation.
     */
    private CreateReplicationCallInput(
            String name,
            String clusterUrl,
            List<String> sourceClusterAddresses,
            @Nullable AuthConfig authConfig,
            @Nullable SslConfig sslConfig,
            List<String> replicationNodes
    ) {
        this.name = name;
        this.clusterUrl = clusterUrl;
        this.sourceClusterAddresses = sourceClusterAddresses;
        this.authConfig = authConfig;
        this.sslConfig = sslConfig;
        this.replicationNodes = replicationNodes;
    }

    /**
     * Returns a new builder on each call, so separate inputs never share builder state.
     */
    public static ReplicationCallInputBuilder builder() {
        return new ReplicationCallInputBuilder();
    }

    /** Replication call input builder. */
    public static class ReplicationCallInputBuilder {
        private String name;
        private String clusterUrl;
        private List<String> sourceClusterAddresses;
        @Nullable
        private AuthConfig authConfig;
        @Nullable
        private SslConfig sslConfig;
        private List<String> replicationNodes;

        public ReplicationCallInputBuilder name(String name) {
            this.name = name;
            return this;
        }

        public ReplicationCallInputBuilder clusterUrl(String clusterUrl) {
            this.clusterUrl = clusterUrl;
            return this;
        }

        public ReplicationCallInputBuilder sourceClusterAddresses(List<String> sourceClusterAddresses) {
            this.sourceClusterAddresses = sourceClusterAddresses;
            return this;
        }

        public ReplicationCallInputBuilder authConfig(@Nullable AuthConfig authConfig) {
            this.authConfig = authConfig;
            return this;
        }

        public ReplicationCallInputBuilder sslConfig(@Nullable SslConfig sslConfig) {
            this.sslConfig = sslConfig;
            return this;
        }

        public ReplicationCallInputBuilder replicationNodes(List<String> replicationNodes) {
            this.replicationNodes = replicationNodes;
            return this;
        }

        /**
         * Can be called more than once; each call creates a new input from the builder's current
         * values, and any of those values may still be null.
         */
        public CreateReplicationCallInput build() {
            return new CreateReplicationCallInput(name, clusterUrl, sourceClusterAddresses, authConfig,
                    sslConfig, replicationNodes);
        }
    }
}
