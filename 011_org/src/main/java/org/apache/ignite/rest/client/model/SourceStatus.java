/*
 * Pairs a CDC Source with the list of Violations found for it, through getters and fluent setters
 * that return this.
 */
package org.apache.ignite.rest.client.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/** A CDC source and its failed checks. */
public class SourceStatus {
    @SerializedName("source")
    private Source source;

    /**
     * Stored by reference as given.
     */
    @SerializedName("violations")
    private List<Violations> violations;

    public Source getSource() {
        return source;
    }

    public SourceStatus source(Source source) {
        this.source = source;
        return this;
    }

    public List<Violations> getViolations() {
        return violations;
    }

    public SourceStatus violations(List<Violations> violations) {
        this.violations = violations;
        return this;
    }

    @Override
    public String toString() {
        // Embeds Source.toString unchanged, so its lines keep their own indentation, and a null
        // source prints as null.
        return "class SourceStatus {\n"
                + "    source: " + source + "\n"
                + "    violations: " + violations + "\n"
                + "}";
    }
}
