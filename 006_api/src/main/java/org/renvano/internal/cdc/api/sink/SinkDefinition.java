/*
 * Immutable sink settings made through the nested Builder. Its chained setters fill four fields,
 * and build passes them to the private constructor. Nothing is validated here: an unset type, name
 * or parameters stays null, and createTableIfNotExists stays false unless it is set. SinkStatus
 * pairs a definition with the violations found for it.
 */
package org.renvano.internal.cdc.api.sink;

/**
 * Definition of a CDC sink: its type, unique name, parameters and whether missing target tables are created.
 */
public final class SinkDefinition {
    private final SinkType type;
    private final String name;
    private final SinkParameters parameters;
    private final boolean createTableIfNotExists;

    private SinkDefinition(SinkType type, String name, SinkParameters parameters, boolean createTableIfNotExists) {
        this.type = type;
        this.name = name;
        this.parameters = parameters;
        this.createTableIfNotExists = createTableIfNotExists;
    }

    public static Builder builder() {
        return new Builder();
    }

    public SinkType type() {
        return type;
    }

    public String name() {
        return name;
    }

    /**
     * Returns the stored SinkParameters object itself; its map is whatever the caller built it
     * with.
     */
    public SinkParameters parameters() {
        return parameters;
    }

    public boolean createTableIfNotExists() {
        return createTableIfNotExists;
    }

    /** Builder. */
    public static final class Builder {
        private SinkType type;
        private String name;
        private SinkParameters parameters;
        /**
         * This is a primitive, so an unset flag means false, and target tables are not created
         * unless that is asked for.
         */
        private boolean createTableIfNotExists;

        public Builder type(SinkType type) {
            this.type = type;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder parameters(SinkParameters parameters) {
            this.parameters = parameters;
            return this;
        }

        public Builder createTableIfNotExists(boolean createTableIfNotExists) {
            this.createTableIfNotExists = createTableIfNotExists;
            return this;
        }

        /**
         * Each call builds a new definition from the builder's current values, so one builder can
         * produce several definitions.
         */
        public SinkDefinition build() {
            return new SinkDefinition(type, name, parameters, createTableIfNotExists);
        }
    }
}
