// Stand-in for the host platform's default value of a column: a constant or a function call.
package org.apache.ignite.internal.catalog.commands;

import java.util.List;
import org.jetbrains.annotations.Nullable;

public abstract class DefaultValue {
    /** Kind of default value. */
    public enum Type {
        CONSTANT,
        FUNCTION_CALL
    }

    private final Type type;

    private DefaultValue(Type type) {
        this.type = type;
    }

    public Type type() {
        return type;
    }

    public static DefaultValue constant(@Nullable Object value) {
        return new ConstantValue(value);
    }

    public static DefaultValue functionCall(String functionName, List<Object> parameters, @Nullable Object computedValue) {
        return new FunctionCall(functionName, parameters, computedValue);
    }

    /** A constant default. */
    public static class ConstantValue extends DefaultValue {
        private final @Nullable Object value;

        private ConstantValue(@Nullable Object value) {
            super(Type.CONSTANT);
            this.value = value;
        }

        public @Nullable Object value() {
            return value;
        }
    }

    /** A default computed by a function. */
    public static class FunctionCall extends DefaultValue {
        private final String functionName;

        private final List<Object> parameters;

        private final @Nullable Object computedValue;

        private FunctionCall(String functionName, List<Object> parameters, @Nullable Object computedValue) {
            super(Type.FUNCTION_CALL);
            this.functionName = functionName;
            this.parameters = parameters;
            this.computedValue = computedValue;
        }

        public String functionName() {
            return functionName;
        }

        public List<Object> parameters() {
            return parameters;
        }

        public @Nullable Object computedValue() {
            return computedValue;
        }
    }
}
