/*
 * Pairs a Source with the Violations found for it, with the same shape as SinkStatus, so clients
 * read both kinds of status the same way.
 */
package org.apache.ignite.internal.rest.api.cdc;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonProperty;
import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

/** Status of a CDC source: its definition and the failed checks. */
@Schema(description = "Status of a CDC source: its definition and the failed checks.")
public class SourceStatus {
    private final Source source;
    /**
     * Holds the list reference the constructor received, with no copy or null check, so a missing
     * property leaves it null.
     */
    private final List<Violations> violations;

    @JsonCreator
    public SourceStatus(
            @JsonProperty("source") Source source,
            @JsonProperty("violations") List<Violations> violations
    ) {
        this.source = source;
        this.violations = violations;
    }

    @JsonGetter("source")
    public Source source() {
        return source;
    }

    @JsonGetter("violations")
    public List<Violations> violations() {
        return violations;
    }
}
