package org.apache.ignite.rest.client.model;

import com.google.gson.JsonElement;

/** Type of a snapshot location. */
public enum PathType {
    LOCAL("LOCAL"),
    S3("S3");

    private final String value;

    PathType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return value;
    }

    /** The constant of the value. */
    public static PathType fromValue(String value) {
        for (PathType b : values()) {
            if (b.value.equals(value)) {
                return b;
            }
        }
        throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }

    /** Checks that the JSON holds one of the values. */
    public static void validateJsonElement(JsonElement jsonElement) {
        fromValue(jsonElement.getAsString());
    }
}
