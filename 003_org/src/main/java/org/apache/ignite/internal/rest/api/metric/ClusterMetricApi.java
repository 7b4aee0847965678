/*
 * Micronaut HTTP contract for metric sources across the cluster: enabling or disabling one source
 * by name, and listing the sources of each node. These methods are synchronous and return their
 * results directly.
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

/** Cluster metric API: the metric sources of every node. */
@Tag(name = "clusterMetric")
public interface ClusterMetricApi {
    /**
     * The source name is the whole plain-text body, not JSON. The only declared output type is
     * problem+json.
     */
    @Post("enable")
    @Operation(operationId = "enableClusterMetric", description = "Enables a metric source on all nodes.")
    @Consumes("text/plain")
    @Produces("application/problem+json")
    HttpResponse<?> enable(@Body String srcName);

    @Post("disable")
    @Operation(operationId = "disableClusterMetric", description = "Disables a metric source on all nodes.")
    @Consumes("text/plain")
    @Produces("application/problem+json")
    HttpResponse<?> disable(@Body String srcName);

    @Get("source")
    @Operation(operationId = "listClusterMetricSources", description = "Provides the metric sources of each node.")
    @Produces({"application/json", "application/problem+json"})
    Collection<NodeMetricSources> listMetricSources();
}
