/*
 * Carries a source name and a cluster URL for the calls that act on one existing source, namely
 * delete and status. Instances come only from the nested builder, which stores both strings as
 * given; values that are never set stay null.
 */
package org.renvano.internal.cli.call.cdc.source;

import org.apache.ignite.internal.cli.core.call.CallInput;

public class SourceNameCallInput implements CallInput {
    private final String name;
    private final String clusterUrl;

    private SourceNameCallInput(String name, String clusterUrl) {
        this.name = name;
        this.clusterUrl = clusterUrl;
    }

    public String name() {
        return name;
    }

    public String clusterUrl() {
        return clusterUrl;
    }

    public static SourceNameCallInputBuilder builder() {
        return new SourceNameCallInputBuilder();
    }

    public static class SourceNameCallInputBuilder {
        private String name;
        private String clusterUrl;

        public SourceNameCallInputBuilder name(String name) {
            this.name = name;
            return this;
        }

        public SourceNameCallInputBuilder clusterUrl(String clusterUrl) {
            this.clusterUrl = clusterUrl;
            return this;
        }

        /**
         * Neither field is checked here, so a null name is passed on unchanged to deleteSource or
         * getSourceStatus.
         */
        public SourceNameCallInput build() {
            return new SourceNameCallInput(name, clusterUrl);
        }
    }
}
