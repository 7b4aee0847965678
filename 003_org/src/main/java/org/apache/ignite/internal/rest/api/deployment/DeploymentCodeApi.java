/*
 * Micronaut HTTP contract for code deployment units. It covers uploading a unit version as files
 * or as a zip, removing it, listing unit statuses across the cluster or on this node, and showing
 * the file tree of one unit version on the node. A unit version is addressed by id and version in
 * the path. Filters arrive as Optional query values, which are empty when the caller omits them.
 * Every method returns a CompletableFuture and may answer errors as problem+json.
 */
package org.apache.ignite.internal.rest.api.deployment;

import io.micronaut.http.MediaType;
import io.micronaut.http.annotation.Consumes;
import io.micronaut.http.annotation.Delete;
import io.micronaut.http.annotation.Get;
import io.micronaut.http.annotation.PathVariable;
import io.micronaut.http.annotation.Post;
import io.micronaut.http.annotation.Produces;
import io.micronaut.http.annotation.QueryValue;
import io.micronaut.http.multipart.CompletedFileUpload;
import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import org.reactivestreams.Publisher;

/** Code deployment API: deployment units of the cluster and the node. */
@Tag(name = "deployment")
public interface DeploymentCodeApi {
    /**
     * The files arrive as a multipart Publisher of completed uploads. deployMode and initialNodes
     * are optional query values that choose the nodes the unit first goes to, and the future
     * yields a Boolean.
     */
    @Post("units/{unitId}/{unitVersion}")
    @Operation(operationId = "deployUnit", description = "Deploys provided unit to the cluster.")
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    @Produces({"application/json", "application/problem+json"})
    CompletableFuture<Boolean> deploy(@PathVariable String unitId, @PathVariable String unitVersion,
            Publisher<CompletedFileUpload> unitContent, @QueryValue Optional<InitialDeployMode> deployMode,
            @QueryValue Optional<List<String>> initialNodes);

    /**
     * Takes the same inputs and gives the same result as deploy, but on a separate zip path, so
     * the uploaded content is a zip archive.
     */
    @Post("units/zip/{unitId}/{unitVersion}")
    @Operation(operationId = "deployZipUnit", description = "Deploys provided unit in zip file to the cluster.")
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    @Produces({"application/json", "application/problem+json"})
    CompletableFuture<Boolean> deployZip(@PathVariable String unitId, @PathVariable String unitVersion,
            Publisher<CompletedFileUpload> unitContent, @QueryValue Optional<InitialDeployMode> deployMode,
            @QueryValue Optional<List<String>> initialNodes);

    /**
     * Only the path names the unit version to remove; the request has no body.
     */
    @Delete("units/{unitId}/{unitVersion}")
    @Operation(operationId = "undeployUnit", description = "Undeploys the unit with provided unitId and unitVersion.")
    @Produces({"application/json", "application/problem+json"})
    CompletableFuture<Boolean> undeploy(@PathVariable String unitId, @PathVariable String unitVersion);

    /**
     * The statuses query value filters by deployment status. Because it is an Optional, an omitted
     * filter reaches the implementation as empty rather than null.
     */
    @Get("cluster/units")
    @Operation(operationId = "listClusterStatuses", description = "Cluster unit statuses.")
    @Produces({"application/json", "application/problem+json"})
    CompletableFuture<Collection<UnitStatus>> clusterStatuses(@QueryValue Optional<List<DeploymentStatus>> statuses);

    /**
     * Overload that lists a single unit, named by the id in the path, with an optional version
     * query value to narrow the result further.
     */
    @Get("cluster/units/{unitId}")
    @Operation(operationId = "listClusterStatusesByUnit", description = "Cluster unit statuses by unit.")
    @Produces({"application/json", "application/problem+json"})
    CompletableFuture<Collection<UnitStatus>> clusterStatuses(@PathVariable String unitId, @QueryValue Optional<String> version,
            @QueryValue Optional<List<DeploymentStatus>> statuses);

    @Get("node/units")
    @Operation(operationId = "listNodeStatuses", description = "Node unit statuses.")
    @Produces({"application/json", "application/problem+json"})
    CompletableFuture<Collection<UnitStatus>> nodeStatuses(@QueryValue Optional<List<DeploymentStatus>> statuses);

    @Get("node/units/{unitId}")
    @Operation(operationId = "listNodeStatusesByUnit", description = "Node unit statuses by unit.")
    @Produces({"application/json", "application/problem+json"})
    CompletableFuture<Collection<UnitStatus>> nodeStatuses(@PathVariable String unitId, @QueryValue Optional<String> version,
            @QueryValue Optional<List<DeploymentStatus>> statuses);

    @Get("node/units/structure/{unitId}/{unitVersion}")
    @Operation(operationId = "unitContent", description = "Returns the file structure of the unit version on the node.")
    @Produces({"application/json", "application/problem+json"})
    CompletableFuture<UnitEntry.UnitFolder> unitStructure(@PathVariable String unitId, @PathVariable String unitVersion);
}
