/*
 * Holds in final fields the data needed to create or update a CDC sink. Instances come only from
 * the nested builder, because the constructor is private. The create and update calls read each
 * accessor to fill the REST Sink model. The builder defaults createTableIfNotExists to true and
 * experimental to false, so callers that never set them send those values.
 */
package org.renvano.internal.cli.call.cdc.sink;

import java.util.Map;

import org.apache.ignite.internal.cli.core.call.CallInput;
import org.apache.ignite.rest.client.model.SinkType;

public class SinkCallInput implements CallInput {
    private final String name;
    private final String clusterUrl;
    private final SinkType type;
    /**
     * The map reference is stored as given and not copied, so later changes the caller makes to
     * the map are visible through params().
     */
    private final Map<String, Object> params;
    private final boolean createTableIfNotExists;
    private final boolean experimental;

    private SinkCallInput(String name,
            String clusterUrl,
            SinkType type,
            Map<String, Object> params,
            boolean createTableIfNotExists,
            boolean experimental) {
        this.name = name;
        this.clusterUrl = clusterUrl;
        this.type = type;
        this.params = params;
        this.createTableIfNotExists = createTableIfNotExists;
        this.experimental = experimental;
    }

    public String name() {
        return name;
    }

    public String clusterUrl() {
        return clusterUrl;
    }

    public SinkType type() {
        return type;
    }

    public Map<String, Object> params() {
        return params;
    }

    public boolean createTableIfNotExists() {
        return createTableIfNotExists;
    }

    public boolean experimental() {
        return experimental;
    }

    public static SinkCallInputBuilder builder() {
        return new SinkCallInputBuilder();
    }

    /**
     * The builder is mutable and each setter returns this for chaining. build() can be called more
     * than once, and each call makes a new input from the current values.
     */
    public static class SinkCallInputBuilder {
        private String name;
        private String clusterUrl;
        private SinkType type;
        private Map<String, Object> params;
        /**
         * Defaults to true, so a create or update request asks for table creation unless the
         * caller passes false.
         */
        private boolean createTableIfNotExists = true;
        private boolean experimental;

        public SinkCallInputBuilder name(String name) {
            this.name = name;
            return this;
        }

        public SinkCallInputBuilder clusterUrl(String clusterUrl) {
            this.clusterUrl = clusterUrl;
            return this;
        }

        public SinkCallInputBuilder type(SinkType type) {
            this.type = type;
            return this;
        }

        public SinkCallInputBuilder parameters(Map<String, Object> params) {
            this.params = params;
            return this;
        }

        public SinkCallInputBuilder createTableIfNotExists(boolean createTableIfNotExists) {
            this.createTableIfNotExists = createTableIfNotExists;
            return this;
        }

        public SinkCallInputBuilder experimental(boolean experimental) {
            this.experimental = experimental;
            return this;
        }

        /**
         * No field is checked here, so an unset name, URL, type or params stays null in the result
         * and reaches the REST call.
         */
        public SinkCallInput build() {
            return new SinkCallInput(name, clusterUrl, type, params, createTableIfNotExists, experimental);
        }
    }
}
