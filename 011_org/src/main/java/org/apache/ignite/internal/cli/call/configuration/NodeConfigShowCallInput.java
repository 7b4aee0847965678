/*
 * Immutable holder of a configuration selector and a node URL, built only through the nested
 * builder because the constructor is private; the show call reads both values back through the
 * getters.
 */
package org.apache.ignite.internal.cli.call.configuration;

import org.apache.ignite.internal.cli.core.call.CallInput;

/** What part of the node configuration to show (all when the selector is null), and of which node. */
public class NodeConfigShowCallInput implements CallInput {
    private final String selector;

    private final String nodeUrl;

    private NodeConfigShowCallInput(String selector, String nodeUrl) {
        this.selector = selector;
        this.nodeUrl = nodeUrl;
    }

    /**
     * Each call returns a new builder, so inputs built from separate builders share no state.
     */
    public static Builder builder() {
        return new Builder();
    }

    public String getSelector() {
        return selector;
    }

    public String getNodeUrl() {
        return nodeUrl;
    }

    /** Builder. */
    public static class Builder {
        /**
         * Any field not set before build stays null and goes into the input as null.
         */
        private String selector;

        private String nodeUrl;

        public Builder selector(String selector) {
            this.selector = selector;
            return this;
        }

        public Builder nodeUrl(String nodeUrl) {
            this.nodeUrl = nodeUrl;
            return this;
        }

        public NodeConfigShowCallInput build() {
            return new NodeConfigShowCallInput(selector, nodeUrl);
        }
    }
}
