package org.apache.ignite.internal.rest.api.deployment;

import io.swagger.v3.oas.annotations.media.Schema;
import java.util.List;

/** The versions of a unit with their statuses. */
@Schema(description = "Unit status.")
public record UnitStatus(String id, List<UnitVersionStatus> versionToStatus) {
}
