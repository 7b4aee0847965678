package org.apache.ignite.internal.rest.api.compute;

import io.swagger.v3.oas.annotations.media.Schema;

/** New priority of a job. */
@Schema(description = "DTO of update job priority request.")
public record UpdateJobPriorityBody(int priority) {
}
