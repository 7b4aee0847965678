/*
 * Stores a table column's definition in JSON and rebuilds it either as catalog ColumnParams or as
 * a schema Column. The column's default value is kept as a polymorphic view whose JSON "type"
 * property picks a function-call or a constant form. Function-call defaults keep their parameters
 * only when they were available, and a default that cannot be restored is left out when the column
 * is rebuilt.
 */
package org.renvano.internal.snapshots.meta;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.ignite.internal.catalog.commands.ColumnParams;
import org.apache.ignite.internal.catalog.commands.DefaultValue;
import org.apache.ignite.internal.catalog.descriptors.CatalogTableColumnDescriptor;
import org.apache.ignite.internal.schema.Column;
import org.apache.ignite.internal.schema.catalog.CatalogToSchemaDescriptorConverter;
import org.apache.ignite.sql.ColumnType;
import org.jetbrains.annotations.Nullable;

public class TableColumnDescriptorView {
    private final String name;
    private final ColumnType type;
    private final boolean nullable;
    private final int length;
    private final int precision;
    private final int scale;
    /**
     * Null when the column has no default value.
     */
    @Nullable
    private final DefaultValueView defaultValue;

    @JsonCreator
    public TableColumnDescriptorView(
            @JsonProperty("name") String name,
            @JsonProperty("type") ColumnType type,
            @JsonProperty("nullable") boolean nullable,
            @JsonProperty("length") int length,
            @JsonProperty("precision") int precision,
            @JsonProperty("scale") int scale,
            @JsonProperty("defaultValue") @Nullable DefaultValueView defaultValue
    ) {
        this.name = name;
        this.type = type;
        this.nullable = nullable;
        this.length = length;
        this.precision = precision;
        this.scale = scale;
        this.defaultValue = defaultValue;
    }

    /**
     * The catalog descriptor's default value is converted through DefaultValueView.create, which
     * yields null when the column has none.
     */
    TableColumnDescriptorView(CatalogTableColumnDescriptor descriptor) {
        this(
                descriptor.name(),
                descriptor.type(),
                descriptor.nullable(),
                descriptor.length(),
                descriptor.precision(),
                descriptor.scale(),
                DefaultValueView.create(descriptor.defaultValue())
        );
    }

    @JsonProperty("name")
    public String name() {
        return name;
    }

    @JsonProperty("type")
    public ColumnType type() {
        return type;
    }

    @JsonProperty("nullable")
    public boolean nullable() {
        return nullable;
    }

    @JsonProperty("length")
    public int length() {
        return length;
    }

    @JsonProperty("precision")
    public int precision() {
        return precision;
    }

    @JsonProperty("scale")
    public int scale() {
        return scale;
    }

    @JsonProperty("defaultValue")
    @Nullable
    public DefaultValueView defaultValue() {
        return defaultValue;
    }

    /**
     * The discriminator is written into the nested default-value object, so it does not collide
     * with the column's own "type" field.
     */
    @JsonTypeInfo(
            use = JsonTypeInfo.Id.NAME,
            property = "type"
    )
    @JsonSubTypes({
            @JsonSubTypes.Type(value = FunctionCallDefaultValueView.class, name = "functionCall"),
            @JsonSubTypes.Type(value = ConstantDefaultValueView.class, name = "constant"),
    })
    public abstract static class DefaultValueView {
        // Returns null for a null input; any DefaultValue type other than function call or
        // constant throws IllegalArgumentException.
        @Nullable
        public static DefaultValueView create(@Nullable DefaultValue value) {
            if (value == null) {
                return null;
            }

            switch (value.type()) {
                case FUNCTION_CALL:
                    DefaultValue.FunctionCall functionCall = (DefaultValue.FunctionCall) value;

                    return new FunctionCallDefaultValueView(
                            functionCall.functionName(),
                            functionCall.parameters(),
                            functionCall.computedValue()
                    );
                case CONSTANT:
                    return new ConstantDefaultValueView(
                            ((DefaultValue.ConstantValue) value).value()
                    );
                default:
                    throw new IllegalArgumentException("Unknown DefaultValue type: " + value.type());
            }
        }

        /**
         * Returns {@code true} if it's possible to restore original definition of default value.
         * See {@link FunctionCallDefaultValueView#canRestore()} for more details.
         *
         * @return whether it's possible to restore original column default value.
         */
        public abstract boolean canRestore();

        // Rebuilds the catalog DefaultValue; callers check canRestore first, as toColumnParams and
        // toColumn do.
        public abstract DefaultValue toDefaultValue();
    }

    /**
     * Default computed by a named function; its parameters may be null, for example when they are
     * absent from the JSON.
     */
    public static class FunctionCallDefaultValueView extends DefaultValueView {
        private final String functionName;
        private final List<Object> parameters;
        @Nullable
        private final Object computedValue;

        @JsonCreator
        public FunctionCallDefaultValueView(
                @JsonProperty("functionName") String functionName,
                @JsonProperty("parameters") List<Object> parameters,
                @JsonProperty("computedValue") @Nullable Object computedValue
        ) {
            this.functionName = functionName;
            this.computedValue = computedValue;
            // Normalized in the constructor, so both the catalog path and JSON deserialization
            // yield the same parameter types.
            this.parameters = transformParameters(functionName, parameters);
        }

        @JsonProperty("functionName")
        public String functionName() {
            return functionName;
        }

        @JsonProperty("parameters")
        public List<Object> parameters() {
            return parameters;
        }

        @JsonProperty("computedValue")
        @Nullable
        public Object computedValue() {
            return computedValue;
        }

        /**
         * Returns {@code true} if the function parameters were saved, so the original definition
         * of the default value can be restored.
         *
         * {@inheritDoc}
         */
        @Override
        public boolean canRestore() {
            // Parameters being present is the only condition for restoring a function-call
            // default.
            if (parameters != null) {
                return true;
            }

            return false;
        }

        @Override
        public DefaultValue toDefaultValue() {
            // With assertions disabled and no parameters, the method returns null instead of
            // failing.
            assert canRestore() : "Tried to restore default value without saved parameters: " + functionName;

            return canRestore() ? DefaultValue.functionCall(
                    functionName,
                    parameters,
                    computedValue
            ) : null;
        }

        /** Normalizes the interval parameter of the "plus interval" functions to {@code Long}. */
        private static List<Object> transformParameters(String functionName, List<Object> parameters) {
            // Null parameters are kept as null so that canRestore reports false.
            if (parameters == null) {
                return parameters;
            }

            switch (functionName) {
                case "CURRENT_TIMESTAMP_PLUS_INTERVAL":
                case "CURRENT_TIMESTAMP_WITH_LOCAL_TIME_ZONE_PLUS_INTERVAL":
                    // Expects index 0 to be kept as is and index 1 to be a Number; a JSON interval
                    // such as 3600, read back as an Integer, becomes 3600L, matching a value
                    // written as a Long.
                    List<Object> transformed = new ArrayList<>(parameters.size());
                    transformed.add(parameters.get(0));
                    transformed.add(((Number) parameters.get(1)).longValue());

                    return transformed;

                default:
                    return parameters;
            }
        }
    }

    /**
     * Default given as a fixed value, which may itself be null; it can always be restored.
     */
    public static class ConstantDefaultValueView extends DefaultValueView {
        @Nullable
        private final Object value;

        @JsonCreator
        public ConstantDefaultValueView(
                @JsonProperty("value") @Nullable Object value
        ) {
            this.value = value;
        }

        @JsonProperty("value")
        @Nullable
        public Object value() {
            return value;
        }

        @Override
        public boolean canRestore() {
            return true;
        }

        @Override
        public DefaultValue toDefaultValue() {
            return DefaultValue.constant(value);
        }
    }

    /**
     * Precision, length and scale are passed only when the column type allows them and null
     * otherwise; for example, a stored length of 10 is dropped for a type whose lengthAllowed() is
     * false.
     */
    public ColumnParams toColumnParams() {
        ColumnParams.Builder builder = ColumnParams.builder()
                .name(name)
                .precision(type.precisionAllowed() ? precision : null)
                .type(type)
                .length(type.lengthAllowed() ? length : null)
                .nullable(nullable)
                .scale(type.scaleAllowed() ? scale : null);

        // A function-call default without saved parameters is omitted, leaving the built column
        // without a default.
        if (defaultValue != null && defaultValue.canRestore()) {
            builder.defaultValue(defaultValue.toDefaultValue());
        }

        return builder.build();
    }

    /**
     * Wraps the stored values in a catalog column descriptor and converts it to a schema Column,
     * dropping a default that cannot be restored just as toColumnParams does.
     */
    public Column toColumn() {
        return CatalogToSchemaDescriptorConverter.convert(
                new CatalogTableColumnDescriptor(
                        name(),
                        type(),
                        nullable(),
                        precision(),
                        scale(),
                        length(),
                        defaultValue() != null && defaultValue().canRestore() ? defaultValue().toDefaultValue() : null
                )
        );
    }
}
