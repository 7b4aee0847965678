package org.apache.ignite.internal.rest.api.compute;

import io.swagger.v3.oas.annotations.media.Schema;
import java.util.UUID;

/** State of a compute job. */
@Schema(description = "Rest representation of job state.")
public record JobState(UUID id, String status) {
}
