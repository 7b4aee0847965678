/*
 * Pairs a Sink with the Violations found for it. Both are bound to JSON by name through the
 * creator constructor and the getters.
 */
package org.apache.ignite.internal.rest.api.cdc;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonProperty;
import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

/** Status of a CDC sink: its definition and the failed checks. */
@Schema(description = "Status of a CDC sink: its definition and the failed checks.")
public class SinkStatus {
    private final Sink sink;
    /**
     * No null check is made, so a body without "violations" leaves this null rather than an empty
     * list.
     */
    private final List<Violations> violations;

    @JsonCreator
    public SinkStatus(
            @JsonProperty("sink") Sink sink,
            @JsonProperty("violations") List<Violations> violations
    ) {
        this.sink = sink;
        this.violations = violations;
    }

    @JsonGetter("sink")
    public Sink sink() {
        return sink;
    }

    @JsonGetter("violations")
    public List<Violations> violations() {
        return violations;
    }
}
