package org.apache.ignite.internal.rest.api.metric;

import io.swagger.v3.oas.annotations.media.Schema;
import java.util.Collection;

/** The metrics of an enabled metric source. */
@Schema(description = "Metrics set.")
public record MetricSet(String name, Collection<Metric> metrics) {
}
