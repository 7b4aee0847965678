package org.apache.ignite.internal.cli.call.configuration;

/** A JSON (or HOCON) text that a node gave. */
public class JsonString {
    private final String value;

    private JsonString(String value) {
        this.value = value;
    }

    public static JsonString fromString(String value) {
        return new JsonString(value);
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return value;
    }
}
