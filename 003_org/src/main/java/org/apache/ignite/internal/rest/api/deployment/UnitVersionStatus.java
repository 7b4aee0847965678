package org.apache.ignite.internal.rest.api.deployment;

import io.swagger.v3.oas.annotations.media.Schema;

/** Status of a unit version. */
@Schema(description = "Unit version and status.")
public record UnitVersionStatus(String version, DeploymentStatus status) {
}
