/*
 * Describes one failed check of a CDC source or sink by its name and optional details.
 * SourceStatus and SinkStatus each hold a list of these.
 */
package org.apache.ignite.internal.rest.api.cdc;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonProperty;
import io.swagger.v3.oas.annotations.media.Schema;

import org.jetbrains.annotations.Nullable;

/** A failed check of a CDC source or sink. */
@Schema(description = "A failed check of a CDC source or sink.")
public class Violations {
    private final String name;
    /**
     * This is the only nullable part, so a violation can be reported by name alone, with
     * errorDetails absent.
     */
    private final @Nullable String errorDetails;

    @JsonCreator
    public Violations(
            @JsonProperty("name") String name,
            @JsonProperty("errorDetails") @Nullable String errorDetails
    ) {
        this.name = name;
        this.errorDetails = errorDetails;
    }

    @JsonGetter("name")
    public String name() {
        return name;
    }

    @JsonGetter("errorDetails")
    public @Nullable String errorDetails() {
        return errorDetails;
    }
}
