/*
 * Immutable source settings made through the nested Builder. Its chained setters fill four fields,
 * and build passes them to the private constructor. Nothing is checked on build, so any unset
 * field stays null.
 */
package org.renvano.internal.cdc.api.source;

import org.jetbrains.annotations.Nullable;

/**
 * Definition of a CDC source: its type, unique name, parameters and the tables it publishes.
 */
public final class SourceDefinition {
    private final SourceType type;
    private final String name;
    private final SourceParameters parameters;
    /**
     * May be null when no tables were given, and callers must handle that apart from an empty
     * array.
     */
    private final SourceTableDefinition @Nullable [] tables;

    private SourceDefinition(SourceType type, String name, SourceParameters parameters, SourceTableDefinition @Nullable [] tables) {
        this.type = type;
        this.name = name;
        this.parameters = parameters;
        this.tables = tables;
    }

    public static Builder builder() {
        return new Builder();
    }

    public SourceType type() {
        return type;
    }

    public String name() {
        return name;
    }

    public SourceParameters parameters() {
        return parameters;
    }

    public SourceTableDefinition @Nullable [] tables() {
        // Returns the stored array itself, so replacing an element through it changes what every
        // holder of this definition sees.
        return tables;
    }

    /** Builder. */
    public static final class Builder {
        private SourceType type;
        private String name;
        private SourceParameters parameters;
        private SourceTableDefinition[] tables;

        public Builder type(SourceType type) {
            this.type = type;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder parameters(SourceParameters parameters) {
            this.parameters = parameters;
            return this;
        }

        /**
         * Keeps the caller's array without copying it.
         */
        public Builder tables(SourceTableDefinition @Nullable [] tables) {
            this.tables = tables;
            return this;
        }

        /**
         * Uses the builder's current values, so later setter calls affect only later builds,
         * though the tables array is shared.
         */
        public SourceDefinition build() {
            return new SourceDefinition(type, name, parameters, tables);
        }
    }
}
