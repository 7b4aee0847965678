/*
 * Lists the snapshot types with the exact text each uses on the wire. toString and getValue return
 * that text, and fromValue maps text back to a constant.
 */
package org.apache.ignite.rest.client.model;

import com.google.gson.JsonElement;

/** Snapshot type. */
public enum SnapshotType {
    FULL("FULL"),
    INCREMENTAL("INCREMENTAL");

    private final String value;

    SnapshotType(String value) {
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
    public static SnapshotType fromValue(String value) {
        // This is a linear, case-sensitive scan, so FULL matches, but full or null does not and
        // falls through to the exception.
        for (SnapshotType b : values()) {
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
