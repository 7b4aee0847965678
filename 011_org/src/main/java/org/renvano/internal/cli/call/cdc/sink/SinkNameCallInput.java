/*
 * Carries a sink name and a cluster URL for the calls that act on one existing sink, namely delete
 * and status. Instances come only from the nested builder, which stores both strings as given;
 * values that are never set stay null.
 */
package org.renvano.internal.cli.call.cdc.sink;

import org.apache.ignite.internal.cli.core.call.CallInput;

public class SinkNameCallInput implements CallInput {
    private final String name;
    private final String clusterUrl;

    private SinkNameCallInput(String name, String clusterUrl) {
        this.name = name;
        this.clusterUrl = clusterUrl;
    }

    public String name() {
        return name;
    }

    public String clusterUrl() {
        return clusterUrl;
    }

    public static SinkNameCallInputBuilder builder() {
        return new SinkNameCallInputBuilder();
    }

    public static class SinkNameCallInputBuilder {
        private String name;
        private String clusterUrl;

        public SinkNameCallInputBuilder name(String name) {
            this.name = name;
            return this;
        }

        public SinkNameCallInputBuilder clusterUrl(String clusterUrl) {
            this.clusterUrl = clusterUrl;
            return this;
        }

        /**
         * Neither field is checked here, so a null name is passed on unchanged to deleteSink or
         * getSinkStatus.
         */
        public SinkNameCallInput build() {
            return new SinkNameCallInput(name, clusterUrl);
        }
    }
}
