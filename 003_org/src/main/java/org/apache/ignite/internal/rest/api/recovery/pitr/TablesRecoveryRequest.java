/*
 * Carries the body of a point in time recovery request as JSON: a list of table names and an
 * optional Instant. The annotated constructor reads them and the getters write them back under the
 * same names.
 */
package org.apache.ignite.internal.rest.api.recovery.pitr;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonProperty;
import io.swagger.v3.oas.annotations.media.Schema;

import java.time.Instant;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/** Request to recover tables to a point in time. */
@Schema(description = "Tables recovery request.")
public class TablesRecoveryRequest {
    /**
     * A List rather than a Set, so the client's order and any duplicates are kept as sent.
     */
    private final List<String> tables;

    @Nullable
    private final Instant timestamp;

    @JsonCreator
    public TablesRecoveryRequest(@JsonProperty("tables") List<String> tables, @JsonProperty("timestamp") @Nullable Instant timestamp) {
        this.tables = tables;
        this.timestamp = timestamp;
    }

    @Schema(description = "Names of the tables to recover, optionally with their schema.")
    @JsonGetter("tables")
    public List<String> tables() {
        return tables;
    }

    @Schema(description = "Point in time to recover to; now when absent.")
    @JsonGetter("timestamp")
    @Nullable
    public Instant timestamp() {
        return timestamp;
    }
}
