/*
 * Pairs a CDC Sink with the list of Violations reported for it, through getters and fluent setters
 * that return this.
 */
package org.apache.ignite.rest.client.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/** A CDC sink and its failed checks. */
public class SinkStatus {
    @SerializedName("sink")
    private Sink sink;

    @SerializedName("violations")
    private List<Violations> violations;

    public Sink getSink() {
        return sink;
    }

    public SinkStatus sink(Sink sink) {
        this.sink = sink;
        return this;
    }

    public List<Violations> getViolations() {
        return violations;
    }

    public SinkStatus violations(List<Violations> violations) {
        this.violations = violations;
        return this;
    }

    @Override
    public String toString() {
        // Embeds Sink.toString as-is, so the nested block keeps its own indentation inside this
        // one, and a null sink prints as null.
        return "class SinkStatus {\n"
                + "    sink: " + sink + "\n"
                + "    violations: " + violations + "\n"
                + "}";
    }
}
