/*
 * Carries the point in time at which DcrApi.flush ends a replication, as a single optional Instant
 * read from the "flushPoint" JSON property.
 */
package org.apache.ignite.internal.rest.api.dcr;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonProperty;
import io.swagger.v3.oas.annotations.media.Schema;

import java.time.Instant;

import org.jetbrains.annotations.Nullable;

/** Request to end a replication at a point in time. */
@Schema(description = "Request to end a replication at a point in time.")
public class FlushRequest {
    /**
     * No default is given here, so a body without "flushPoint" arrives with this field null.
     */
    private final @Nullable Instant flushPoint;

    @JsonCreator
    public FlushRequest(@JsonProperty("flushPoint") @Nullable Instant flushPoint) {
        this.flushPoint = flushPoint;
    }

    @JsonGetter("flushPoint")
    public @Nullable Instant flushPoint() {
        return flushPoint;
    }

    @Override
    public String toString() {
        return "FlushRequest[" + "flushPoint=" + flushPoint + ']';
    }
}
