// Stand-in for the host platform's column parameters of a table command.
package org.apache.ignite.internal.catalog.commands;

import org.apache.ignite.sql.ColumnType;
import org.jetbrains.annotations.Nullable;

public class ColumnParams {
    private final String name;

    private final ColumnType type;

    private final boolean nullable;

    private final @Nullable Integer length;

    private final @Nullable Integer precision;
    private final @Nullable Integer scale;
    private final @Nullable DefaultValue defaultValue;

    private ColumnParams(String name, ColumnType type, boolean nullable, @Nullable Integer length,
            @Nullable Integer precision, @Nullable Integer scale, @Nullable DefaultValue defaultValue) {
        this.precision = precision;
        this.scale = scale;
        this.defaultValue = defaultValue;
        this.name = name;
        this.type = type;
        this.nullable = nullable;
        this.length = length;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String name() {
        return name;
    }

    public ColumnType type() {
        return type;
    }

    public boolean nullable() {
        return nullable;
    }

    public @Nullable Integer length() {
        return length;
    }

    public @Nullable Integer precision() {
        return precision;
    }

    public @Nullable Integer scale() {
        return scale;
    }

    public @Nullable DefaultValue defaultValue() {
        return defaultValue;
    }

    /** Builder. */
    public static class Builder {
        private String name;

        private ColumnType type;

        private boolean nullable;

        private Integer length;
        private Integer precision;
        private Integer scale;
        private DefaultValue defaultValue;

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder type(ColumnType type) {
            this.type = type;
            return this;
        }

        public Builder nullable(boolean nullable) {
            this.nullable = nullable;
            return this;
        }

        public Builder length(Integer length) {
            this.length = length;
            return this;
        }

        public Builder precision(Integer precision) {
            this.precision = precision;
            return this;
        }

        public Builder scale(Integer scale) {
            this.scale = scale;
            return this;
        }

        public Builder defaultValue(DefaultValue defaultValue) {
            this.defaultValue = defaultValue;
            return this;
        }

        /**
         * Builds with no checks of name, type, length, precision or scale, where the platform's
         * builder rejects missing or out-of-range values.
         */
        public ColumnParams build() {
            return new ColumnParams(name, type, nullable, length, precision, scale, defaultValue);
        }
    }

    public @Nullable DefaultValue defaultValueDefinition() {
        return defaultValue();
    }
}
