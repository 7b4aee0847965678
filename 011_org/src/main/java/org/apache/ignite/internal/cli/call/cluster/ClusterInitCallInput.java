/*
 * Holds the values the init call sends: target URL, metastorage and CMG node name lists, cluster
 * name and configuration text. An instance can only be made through the nested Builder, whose
 * setters each store one value and return the builder for chaining; build passes the current
 * values to a new input. Fields that were never set stay null, and build does no checks, so
 * missing values reach the init request as null. The lists are stored by reference and not copied,
 * so later changes to a passed list show through the getters.
 */
package org.apache.ignite.internal.cli.call.cluster;

import java.util.List;
import org.apache.ignite.internal.cli.core.call.CallInput;

/** Input of the cluster init call. */
public class ClusterInitCallInput implements CallInput {
    private final String clusterUrl;

    /**
     * Node names passed as the metastorage group in the init command.
     */
    private final List<String> metaStorageNodes;

    private final List<String> cmgNodes;

    private final String clusterName;

    private final String clusterConfiguration;

    /**
     * Private, so Builder is the only way to create an instance.
     */
    private ClusterInitCallInput(String clusterUrl, List<String> metaStorageNodes, List<String> cmgNodes, String clusterName,
            String clusterConfiguration) {
        this.clusterUrl = clusterUrl;
        this.metaStorageNodes = metaStorageNodes;
        this.cmgNodes = cmgNodes;
        this.clusterName = clusterName;
        this.clusterConfiguration = clusterConfiguration;
    }

    /**
     * Each call returns a new builder with all values null.
     */
    public static Builder builder() {
        return new Builder();
    }

    public String clusterUrl() {
        return clusterUrl;
    }

    public List<String> metaStorageNodes() {
        return metaStorageNodes;
    }

    public List<String> cmgNodes() {
        return cmgNodes;
    }

    public String clusterName() {
        return clusterName;
    }

    public String clusterConfiguration() {
        return clusterConfiguration;
    }

    /** Builder of the input. */
    public static class Builder {
        private String clusterUrl;

        private List<String> metaStorageNodes;

        private List<String> cmgNodes;

        private String clusterName;

        private String clusterConfiguration;

        public Builder clusterUrl(String clusterUrl) {
            this.clusterUrl = clusterUrl;
            return this;
        }

        public Builder metaStorageNodes(List<String> metaStorageNodes) {
            this.metaStorageNodes = metaStorageNodes;
            return this;
        }

        public Builder cmgNodes(List<String> cmgNodes) {
            this.cmgNodes = cmgNodes;
            return this;
        }

        public Builder clusterName(String clusterName) {
            this.clusterName = clusterName;
            return this;
        }

        public Builder clusterConfiguration(String clusterConfiguration) {
            this.clusterConfiguration = clusterConfiguration;
            return this;
        }

        /**
         * Can be called more than once; each call gives a new input from the values set so far,
         * and later setter calls do not change inputs already built.
         */
        public ClusterInitCallInput build() {
            return new ClusterInitCallInput(clusterUrl, metaStorageNodes, cmgNodes, clusterName, clusterConfiguration);
        }
    }
}
