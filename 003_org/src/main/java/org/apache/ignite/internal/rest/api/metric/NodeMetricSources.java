package org.apache.ignite.internal.rest.api.metric;

import io.swagger.v3.oas.annotations.media.Schema;
import java.util.Collection;

/** The metric sources of a node. */
@Schema(description = "Node metric sources.")
public record NodeMetricSources(String node, Collection<MetricSource> sources) {
}
