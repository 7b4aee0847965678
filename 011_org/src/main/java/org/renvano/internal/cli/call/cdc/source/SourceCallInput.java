/*
 * Holds the data needed to create or update a CDC source and converts table names to the REST
 * model when they are read. The builder collects raw strings, and tables() maps each one through
 * QualifiedName.parse into a SourceTable with its schema and object name. The create and update
 * calls read the accessors to fill the Source model. Instances come only from the nested builder,
 * because the constructor is private.
 */
package org.renvano.internal.cli.call.cdc.source;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.ignite.internal.cli.core.call.CallInput;
import org.apache.ignite.rest.client.model.SourceTable;
import org.apache.ignite.rest.client.model.SourceType;
import org.apache.ignite.table.QualifiedName;

public class SourceCallInput implements CallInput {
    private final String name;
    private final String clusterUrl;
    private final SourceType type;
    /**
     * Holds the raw qualified name strings exactly as the caller gave them; they are parsed only
     * when tables() is called, not at build time.
     */
    private final List<String> tables;
    private final Map<String, Object> params;
    private final boolean experimental;

    private SourceCallInput(String name, String clusterUrl, SourceType type, List<String> tables, Map<String, Object> params, boolean experimental) {
        this.name = name;
        this.clusterUrl = clusterUrl;
        this.type = type;
        this.tables = tables;
        this.params = params;
        this.experimental = experimental;
    }

    public String name() {
        return name;
    }

    public String clusterUrl() {
        return clusterUrl;
    }

    public SourceType type() {
        return type;
    }

    /**
     * Returns a new list on every call, keeping the order of the stored names. For example,
     * "PUBLIC.ORDERS" gives a SourceTable with schema PUBLIC and name ORDERS. An empty list gives
     * an empty result. If tables was never set, the stream call throws NullPointerException.
     */
    public List<SourceTable> tables() {
        return tables.stream()
                .map(s -> {
                    QualifiedName qname = QualifiedName.parse(s);
                    return new SourceTable().schema(qname.schemaName()).name(qname.objectName());
                })
                .collect(Collectors.toList());
    }

    /**
     * The map reference is stored as given and not copied.
     */
    public Map<String, Object> params() {
        return params;
    }

    public boolean experimental() {
        return experimental;
    }

    public static SourceCallInputBuilder builder() {
        return new SourceCallInputBuilder();
    }

    /**
     * The builder is mutable and each setter returns this for chaining. build() can be called more
     * than once, and each call makes a new input from the current values.
     */
    public static class SourceCallInputBuilder {
        private String name;
        private String clusterUrl;
        private SourceType type;
        private List<String> tables;
        private Map<String, Object> params;
        /**
         * Defaults to false, since no initializer is given.
         */
        private boolean experimental;

        public SourceCallInputBuilder name(String name) {
            this.name = name;
            return this;
        }

        public SourceCallInputBuilder clusterUrl(String clusterUrl) {
            this.clusterUrl = clusterUrl;
            return this;
        }

        public SourceCallInputBuilder type(SourceType type) {
            this.type = type;
            return this;
        }

        public SourceCallInputBuilder tables(List<String> tables) {
            this.tables = tables;
            return this;
        }

        public SourceCallInputBuilder parameters(Map<String, Object> params) {
            this.params = params;
            return this;
        }

        public SourceCallInputBuilder experimental(boolean experimental) {
            this.experimental = experimental;
            return this;
        }

        /**
         * No field is checked here, so unset values stay null; a null tables list only fails
         * later, when tables() is called.
         */
        public SourceCallInput build() {
            return new SourceCallInput(name, clusterUrl, type, tables, params, experimental);
        }
    }
}
