/*
 * Micronaut HTTP contract for this node's metrics. It enables and disables a source by name, lists
 * every source with its enabled flag, and lists the metric sets of the enabled sources. All calls
 * are synchronous.
 */
package org.apache.ignite.internal.rest.api.metric;

import io.micronaut.http.HttpResponse;
import io.micronaut.http.annotation.Body;
import io.micronaut.http.annotation.Consumes;
import io.micronaut.http.annotation.Get;
import io.micronaut.http.annotation.Post;
import io.micronaut.http.annotation.Produces;
import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;
import java.util.Collection;

/** Node metric API. */
@Tag(name = "nodeMetric")
public interface NodeMetricApi {
    /**
     * Takes the source name as the raw text/plain body. The only declared output type is
     * problem+json.
     */
    @Post("enable")
    @Operation(operationId = "enableNodeMetric", description = "Enables a metric source.")
    @Consumes("text/plain")
    @Produces("application/problem+json")
    HttpResponse<?> enable(@Body String srcName);

    @Post("disable")
    @Operation(operationId = "disableNodeMetric", description = "Disables a metric source.")
    @Consumes("text/plain")
    @Produces("application/problem+json")
    HttpResponse<?> disable(@Body String srcName);

    @Get("source")
    @Operation(operationId = "listNodeMetricSources", description = "Provides a list of all available metric sources.")
    @Produces({"application/json", "application/problem+json"})
    Collection<MetricSource> listMetricSources();

    /**
     * Unlike listMetricSources, this returns the metrics themselves, grouped by enabled source.
     */
    @Get("set")
    @Operation(operationId = "listNodeMetricSets", description = "Gets a list of all enabled metric sets.")
    @Produces({"application/json", "application/problem+json"})
    Collection<MetricSet> listMetricSets();
}
