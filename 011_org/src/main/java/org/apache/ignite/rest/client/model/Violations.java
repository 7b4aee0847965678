/*
 * One failed check, holding a name and error details. The fields are set only through fluent
 * setters and read through getters.
 */
package org.apache.ignite.rest.client.model;

import com.google.gson.annotations.SerializedName;

/** A failed check of a CDC source or sink. */
public class Violations {
    @SerializedName("name")
    private String name;

    @SerializedName("errorDetails")
    private String errorDetails;

    public String getName() {
        return name;
    }

    public Violations name(String name) {
        this.name = name;
        return this;
    }

    public String getErrorDetails() {
        return errorDetails;
    }

    public Violations errorDetails(String errorDetails) {
        this.errorDetails = errorDetails;
        return this;
    }

    @Override
    public String toString() {
        // Prints each field on its own indented line; a null field appears as the text null,
        // because string concatenation converts it.
        return "class Violations {\n"
                + "    name: " + name + "\n"
                + "    errorDetails: " + errorDetails + "\n"
                + "}";
    }
}
