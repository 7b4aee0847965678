package org.apache.ignite.internal.rest.api.metric;

import io.swagger.v3.oas.annotations.media.Schema;

/** A metric source and whether it is enabled. */
@Schema(description = "Metric sources provided by modules.")
public record MetricSource(String name, boolean enabled) {
}
