package org.apache.ignite.internal.rest.deployment;

import io.micronaut.context.AbstractExecutableMethodsDefinition;
import io.micronaut.core.annotation.AnnotationClassValue;
import io.micronaut.core.annotation.AnnotationMetadata;
import io.micronaut.core.annotation.AnnotationUtil;
import io.micronaut.core.annotation.AnnotationValue;
import io.micronaut.core.annotation.Generated;
import io.micronaut.core.reflect.ReflectionUtils;
import io.micronaut.core.type.Argument;
import io.micronaut.http.multipart.CompletedFileUpload;
import io.micronaut.inject.ExecutableMethod;
import io.micronaut.inject.annotation.AnnotationMetadataHierarchy;
import io.micronaut.inject.annotation.AnnotationMetadataSupport;
import io.micronaut.inject.annotation.DefaultAnnotationMetadata;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import org.apache.ignite.internal.rest.api.Problem;
import org.apache.ignite.internal.rest.api.deployment.DeploymentStatus;
import org.apache.ignite.internal.rest.api.deployment.InitialDeployMode;
import org.apache.ignite.internal.rest.api.deployment.UnitEntry;
import org.apache.ignite.internal.rest.api.deployment.UnitStatus;
import org.reactivestreams.Publisher;

/**
 * Executable method definitions for the {@link DeploymentManagementController} bean.
 */
@Generated
final class $DeploymentManagementController$Definition$Exec extends AbstractExecutableMethodsDefinition {
    private static final AbstractExecutableMethodsDefinition.MethodReference[] $METHOD_REFERENCES;

    static {
        Map $member$defaultValue;
        Map $member$defaultValue0;
        Map $member$defaultValue1;
        Map $member$defaultValue2;
        $METHOD_REFERENCES = new AbstractExecutableMethodsDefinition.MethodReference[]{new AbstractExecutableMethodsDefinition.MethodReference(DeploymentManagementController.class,
                new AnnotationMetadataHierarchy($DeploymentManagementController$Definition$Reference.$ANNOTATION_METADATA,
                new DefaultAnnotationMetadata(Collections.EMPTY_MAP, Collections.EMPTY_MAP,
                (Map) AnnotationUtil.mapOf("io.micronaut.context.annotation.Executable", Collections.EMPTY_MAP,
                "io.micronaut.core.annotation.EntryPoint", Collections.EMPTY_MAP,
                "io.micronaut.http.annotation.HttpMethodMapping",
                (Map) AnnotationUtil.mapOf("value", "units/{unitId}/{unitVersion}"),
                "io.micronaut.http.annotation.UriMapping",
                (Map) AnnotationUtil.mapOf("value", "units/{unitId}/{unitVersion}")),
                (Map) AnnotationUtil.mapOf("io.micronaut.http.annotation.Consumes",
                (Map) AnnotationUtil.mapOf("value", new String[]{"multipart/form-data"}), "io.micronaut.http.annotation.Post",
                (Map) AnnotationUtil.mapOf("value", "units/{unitId}/{unitVersion}"),
                "io.swagger.v3.oas.annotations.Operation",
                (Map) AnnotationUtil.mapOf("description", "Deploys provided unit to the cluster.", "operationId",
                "deployUnit", "summary", "Deploy unit"), "io.swagger.v3.oas.annotations.responses.ApiResponses",
                (Map) AnnotationUtil.mapOf("value",
                new AnnotationValue[]{new AnnotationValue("io.swagger.v3.oas.annotations.responses.ApiResponse",
                (Map) AnnotationUtil.mapOf("content",
                new AnnotationValue[]{new AnnotationValue("io.swagger.v3.oas.annotations.media.Content",
                (Map) AnnotationUtil.mapOf("mediaType", "application/json", "schema",
                new AnnotationValue("io.swagger.v3.oas.annotations.media.Schema",
                (Map) AnnotationUtil.mapOf("type", "boolean"),
                $member$defaultValue = AnnotationMetadataSupport.getDefaultValues("io.swagger.v3.oas.annotations.media.Schema"))),
                $member$defaultValue0 = AnnotationMetadataSupport.getDefaultValues("io.swagger.v3.oas.annotations.media.Content"))},
                "description", "Unit deployed successfully.", "responseCode", "200"),
                $member$defaultValue1 = AnnotationMetadataSupport.getDefaultValues("io.swagger.v3.oas.annotations.responses.ApiResponse")),
                new AnnotationValue("io.swagger.v3.oas.annotations.responses.ApiResponse",
                (Map) AnnotationUtil.mapOf("content",
                new AnnotationValue[]{new AnnotationValue("io.swagger.v3.oas.annotations.media.Content",
                (Map) AnnotationUtil.mapOf("mediaType", "application/problem+json", "schema",
                new AnnotationValue("io.swagger.v3.oas.annotations.media.Schema",
                (Map) AnnotationUtil.mapOf("implementation", problemClassValue()), $member$defaultValue)),
                $member$defaultValue0)}, "description", "Unit with same identifier and version is already deployed.",
                "responseCode", "409"), $member$defaultValue1),
                new AnnotationValue("io.swagger.v3.oas.annotations.responses.ApiResponse",
                (Map) AnnotationUtil.mapOf("content",
                new AnnotationValue[]{new AnnotationValue("io.swagger.v3.oas.annotations.media.Content",
                (Map) AnnotationUtil.mapOf("mediaType", "application/problem+json", "schema",
                new AnnotationValue("io.swagger.v3.oas.annotations.media.Schema",
                (Map) AnnotationUtil.mapOf("implementation", problemClassValue()), $member$defaultValue)),
                $member$defaultValue0)}, "description", "Internal error.", "responseCode", "500"), $member$defaultValue1)})),
                (Map) AnnotationUtil.mapOf("io.micronaut.context.annotation.Executable",
                AnnotationUtil.internListOf(new Object[]{"io.micronaut.http.annotation.HttpMethodMapping"}),
                "io.micronaut.core.annotation.EntryPoint",
                AnnotationUtil.internListOf(new Object[]{"io.micronaut.http.annotation.HttpMethodMapping"}),
                "io.micronaut.http.annotation.HttpMethodMapping",
                AnnotationUtil.internListOf(new Object[]{"io.micronaut.http.annotation.Post"}),
                "io.micronaut.http.annotation.UriMapping", Collections.EMPTY_LIST), false, true)), "deploy",
                Argument.of(CompletableFuture.class, "java.util.concurrent.CompletableFuture", (AnnotationMetadata) null,
                new Argument[]{Argument.ofTypeVariable(Boolean.class, "T")}),
                new Argument[]{Argument.of(String.class, "unitId",
                new DefaultAnnotationMetadata(Collections.EMPTY_MAP, Collections.EMPTY_MAP, Collections.EMPTY_MAP,
                (Map) AnnotationUtil.mapOf("io.swagger.v3.oas.annotations.media.Schema",
                (Map) AnnotationUtil.mapOf("description", "The ID of the deployment unit.", "name", "unitId", "requiredMode",
                "REQUIRED")), Collections.EMPTY_MAP, false, true), null),
                Argument.of(String.class, "unitVersion",
                new DefaultAnnotationMetadata(Collections.EMPTY_MAP, Collections.EMPTY_MAP, Collections.EMPTY_MAP,
                (Map) AnnotationUtil.mapOf("io.swagger.v3.oas.annotations.media.Schema",
                (Map) AnnotationUtil.mapOf("description", "The version of the deployment unit.", "name", "unitVersion",
                "requiredMode", "REQUIRED")), Collections.EMPTY_MAP, false, true), null),
                Argument.of(Publisher.class, "unitContent",
                new DefaultAnnotationMetadata(Collections.EMPTY_MAP, Collections.EMPTY_MAP, Collections.EMPTY_MAP,
                (Map) AnnotationUtil.mapOf("io.swagger.v3.oas.annotations.media.Schema",
                (Map) AnnotationUtil.mapOf("description", "The code to deploy.", "name", "unitContent", "requiredMode",
                "REQUIRED")), Collections.EMPTY_MAP, false, true),
                new Argument[]{Argument.ofTypeVariable(CompletedFileUpload.class, "T")}),
                Argument.of(Optional.class, "deployMode",
                new DefaultAnnotationMetadata(Collections.EMPTY_MAP, Collections.EMPTY_MAP,
                (Map) AnnotationUtil.mapOf("io.micronaut.core.bind.annotation.Bindable", Collections.EMPTY_MAP),
                (Map) AnnotationUtil.mapOf("io.micronaut.http.annotation.QueryValue", Collections.EMPTY_MAP,
                "io.swagger.v3.oas.annotations.media.Schema",
                (Map) AnnotationUtil.mapOf("description", "ALL or MAJORITY.", "name", "deployMode", "requiredMode",
                "REQUIRED")),
                (Map) AnnotationUtil.mapOf("io.micronaut.core.bind.annotation.Bindable",
                AnnotationUtil.internListOf(new Object[]{"io.micronaut.http.annotation.QueryValue"})), false, true),
                new Argument[]{Argument.of(InitialDeployMode.class, "T")}),
                Argument.of(Optional.class, "initialNodes",
                new DefaultAnnotationMetadata(Collections.EMPTY_MAP, Collections.EMPTY_MAP,
                (Map) AnnotationUtil.mapOf("io.micronaut.core.bind.annotation.Bindable", Collections.EMPTY_MAP),
                (Map) AnnotationUtil.mapOf("io.micronaut.http.annotation.QueryValue", Collections.EMPTY_MAP,
                "io.swagger.v3.oas.annotations.media.Schema",
                (Map) AnnotationUtil.mapOf("description", "List of node identifiers to deploy to.", "name", "initialNodes",
                "requiredMode", "REQUIRED")),
                (Map) AnnotationUtil.mapOf("io.micronaut.core.bind.annotation.Bindable",
                AnnotationUtil.internListOf(new Object[]{"io.micronaut.http.annotation.QueryValue"})), false, true),
                new Argument[]{Argument.ofTypeVariable(List.class, "T", (AnnotationMetadata) null,
                new Argument[]{Argument.ofTypeVariable(String.class, "E")})})}, false, false),
                new AbstractExecutableMethodsDefinition.MethodReference(DeploymentManagementController.class,
                new AnnotationMetadataHierarchy($DeploymentManagementController$Definition$Reference.$ANNOTATION_METADATA,
                new DefaultAnnotationMetadata(Collections.EMPTY_MAP, Collections.EMPTY_MAP,
                (Map) AnnotationUtil.mapOf("io.micronaut.context.annotation.Executable", Collections.EMPTY_MAP,
                "io.micronaut.core.annotation.EntryPoint", Collections.EMPTY_MAP,
                "io.micronaut.http.annotation.HttpMethodMapping",
                (Map) AnnotationUtil.mapOf("value", "units/zip/{unitId}/{unitVersion}"),
                "io.micronaut.http.annotation.UriMapping",
                (Map) AnnotationUtil.mapOf("value", "units/zip/{unitId}/{unitVersion}")),
                (Map) AnnotationUtil.mapOf("io.micronaut.http.annotation.Consumes",
                (Map) AnnotationUtil.mapOf("value", new String[]{"multipart/form-data"}), "io.micronaut.http.annotation.Post",
                (Map) AnnotationUtil.mapOf("value", "units/zip/{unitId}/{unitVersion}"),
                "io.swagger.v3.oas.annotations.Operation",
                (Map) AnnotationUtil.mapOf("description",
                "Deploys provided unit in zip file to the cluster with folders structure.", "operationId",
                "deployZipUnit", "summary", "Deploy unit with folders structure in zip."),
                "io.swagger.v3.oas.annotations.responses.ApiResponses",
                (Map) AnnotationUtil.mapOf("value",
                new AnnotationValue[]{new AnnotationValue("io.swagger.v3.oas.annotations.responses.ApiResponse",
                (Map) AnnotationUtil.mapOf("content",
                new AnnotationValue[]{new AnnotationValue("io.swagger.v3.oas.annotations.media.Content",
                (Map) AnnotationUtil.mapOf("mediaType", "application/json", "schema",
                new AnnotationValue("io.swagger.v3.oas.annotations.media.Schema",
                (Map) AnnotationUtil.mapOf("type", "boolean"), $member$defaultValue)), $member$defaultValue0)}, "description",
                "Unit deployed successfully.", "responseCode", "200"), $member$defaultValue1),
                new AnnotationValue("io.swagger.v3.oas.annotations.responses.ApiResponse",
                (Map) AnnotationUtil.mapOf("content",
                new AnnotationValue[]{new AnnotationValue("io.swagger.v3.oas.annotations.media.Content",
                (Map) AnnotationUtil.mapOf("mediaType", "application/problem+json", "schema",
                new AnnotationValue("io.swagger.v3.oas.annotations.media.Schema",
                (Map) AnnotationUtil.mapOf("implementation", problemClassValue()), $member$defaultValue)),
                $member$defaultValue0)}, "description", "Unit with same identifier and version is already deployed.",
                "responseCode", "409"), $member$defaultValue1),
                new AnnotationValue("io.swagger.v3.oas.annotations.responses.ApiResponse",
                (Map) AnnotationUtil.mapOf("content",
                new AnnotationValue[]{new AnnotationValue("io.swagger.v3.oas.annotations.media.Content",
                (Map) AnnotationUtil.mapOf("mediaType", "application/problem+json", "schema",
                new AnnotationValue("io.swagger.v3.oas.annotations.media.Schema",
                (Map) AnnotationUtil.mapOf("implementation", problemClassValue()), $member$defaultValue)),
                $member$defaultValue0)}, "description", "Deployment unit with unzip supports only single zip file.",
                "responseCode", "400"), $member$defaultValue1),
                new AnnotationValue("io.swagger.v3.oas.annotations.responses.ApiResponse",
                (Map) AnnotationUtil.mapOf("content",
                new AnnotationValue[]{new AnnotationValue("io.swagger.v3.oas.annotations.media.Content",
                (Map) AnnotationUtil.mapOf("mediaType", "application/problem+json", "schema",
                new AnnotationValue("io.swagger.v3.oas.annotations.media.Schema",
                (Map) AnnotationUtil.mapOf("implementation", problemClassValue()), $member$defaultValue)),
                $member$defaultValue0)}, "description", "Internal error.", "responseCode", "500"), $member$defaultValue1)})),
                (Map) AnnotationUtil.mapOf("io.micronaut.context.annotation.Executable",
                AnnotationUtil.internListOf(new Object[]{"io.micronaut.http.annotation.HttpMethodMapping"}),
                "io.micronaut.core.annotation.EntryPoint",
                AnnotationUtil.internListOf(new Object[]{"io.micronaut.http.annotation.HttpMethodMapping"}),
                "io.micronaut.http.annotation.HttpMethodMapping",
                AnnotationUtil.internListOf(new Object[]{"io.micronaut.http.annotation.Post"}),
                "io.micronaut.http.annotation.UriMapping", Collections.EMPTY_LIST), false, true)), "deployZip",
                Argument.of(CompletableFuture.class, "java.util.concurrent.CompletableFuture", (AnnotationMetadata) null,
                new Argument[]{Argument.ofTypeVariable(Boolean.class, "T")}),
                new Argument[]{Argument.of(String.class, "unitId",
                new DefaultAnnotationMetadata(Collections.EMPTY_MAP, Collections.EMPTY_MAP, Collections.EMPTY_MAP,
                (Map) AnnotationUtil.mapOf("io.swagger.v3.oas.annotations.media.Schema",
                (Map) AnnotationUtil.mapOf("description", "The ID of the deployment unit.", "name", "unitId", "requiredMode",
                "REQUIRED")), Collections.EMPTY_MAP, false, true), null),
                Argument.of(String.class, "unitVersion",
                new DefaultAnnotationMetadata(Collections.EMPTY_MAP, Collections.EMPTY_MAP, Collections.EMPTY_MAP,
                (Map) AnnotationUtil.mapOf("io.swagger.v3.oas.annotations.media.Schema",
                (Map) AnnotationUtil.mapOf("description", "The version of the deployment unit.", "name", "unitVersion",
                "requiredMode", "REQUIRED")), Collections.EMPTY_MAP, false, true), null),
                Argument.of(Publisher.class, "unitContent",
                new DefaultAnnotationMetadata(Collections.EMPTY_MAP, Collections.EMPTY_MAP, Collections.EMPTY_MAP,
                (Map) AnnotationUtil.mapOf("io.swagger.v3.oas.annotations.media.Schema",
                (Map) AnnotationUtil.mapOf("description", "The zip file with unit content to deploy.", "name", "unitContent",
                "requiredMode", "REQUIRED")), Collections.EMPTY_MAP, false, true),
                new Argument[]{Argument.ofTypeVariable(CompletedFileUpload.class, "T")}),
                Argument.of(Optional.class, "deployMode",
                new DefaultAnnotationMetadata(Collections.EMPTY_MAP, Collections.EMPTY_MAP,
                (Map) AnnotationUtil.mapOf("io.micronaut.core.bind.annotation.Bindable", Collections.EMPTY_MAP),
                (Map) AnnotationUtil.mapOf("io.micronaut.http.annotation.QueryValue", Collections.EMPTY_MAP,
                "io.swagger.v3.oas.annotations.media.Schema",
                (Map) AnnotationUtil.mapOf("description", "ALL or MAJORITY.", "name", "deployMode", "requiredMode",
                "REQUIRED")),
                (Map) AnnotationUtil.mapOf("io.micronaut.core.bind.annotation.Bindable",
                AnnotationUtil.internListOf(new Object[]{"io.micronaut.http.annotation.QueryValue"})), false, true),
                new Argument[]{Argument.of(InitialDeployMode.class, "T")}),
                Argument.of(Optional.class, "initialNodes",
                new DefaultAnnotationMetadata(Collections.EMPTY_MAP, Collections.EMPTY_MAP,
                (Map) AnnotationUtil.mapOf("io.micronaut.core.bind.annotation.Bindable", Collections.EMPTY_MAP),
                (Map) AnnotationUtil.mapOf("io.micronaut.http.annotation.QueryValue", Collections.EMPTY_MAP,
                "io.swagger.v3.oas.annotations.media.Schema",
                (Map) AnnotationUtil.mapOf("description", "List of node identifiers to deploy to.", "name", "initialNodes",
                "requiredMode", "REQUIRED")),
                (Map) AnnotationUtil.mapOf("io.micronaut.core.bind.annotation.Bindable",
                AnnotationUtil.internListOf(new Object[]{"io.micronaut.http.annotation.QueryValue"})), false, true),
                new Argument[]{Argument.ofTypeVariable(List.class, "T", (AnnotationMetadata) null,
                new Argument[]{Argument.ofTypeVariable(String.class, "E")})})}, false, false),
                new AbstractExecutableMethodsDefinition.MethodReference(DeploymentManagementController.class,
                new AnnotationMetadataHierarchy($DeploymentManagementController$Definition$Reference.$ANNOTATION_METADATA,
                new DefaultAnnotationMetadata(Collections.EMPTY_MAP, Collections.EMPTY_MAP,
                (Map) AnnotationUtil.mapOf("io.micronaut.context.annotation.Executable", Collections.EMPTY_MAP,
                "io.micronaut.core.annotation.EntryPoint", Collections.EMPTY_MAP,
                "io.micronaut.http.annotation.HttpMethodMapping",
                (Map) AnnotationUtil.mapOf("value", "units/{unitId}/{unitVersion}"),
                "io.micronaut.http.annotation.UriMapping",
                (Map) AnnotationUtil.mapOf("value", "units/{unitId}/{unitVersion}")),
                (Map) AnnotationUtil.mapOf("io.micronaut.http.annotation.Delete",
                (Map) AnnotationUtil.mapOf("value", "units/{unitId}/{unitVersion}"),
                "io.swagger.v3.oas.annotations.Operation",
                (Map) AnnotationUtil.mapOf("description", "Undeploys the unit with provided unitId and unitVersion.",
                "operationId", "undeployUnit", "summary", "Undeploy unit"),
                "io.swagger.v3.oas.annotations.responses.ApiResponses",
                (Map) AnnotationUtil.mapOf("value",
                new AnnotationValue[]{new AnnotationValue("io.swagger.v3.oas.annotations.responses.ApiResponse",
                (Map) AnnotationUtil.mapOf("description", "Unit undeployed successfully.", "responseCode", "200"),
                $member$defaultValue1),
                new AnnotationValue("io.swagger.v3.oas.annotations.responses.ApiResponse",
                (Map) AnnotationUtil.mapOf("content",
                new AnnotationValue[]{new AnnotationValue("io.swagger.v3.oas.annotations.media.Content",
                (Map) AnnotationUtil.mapOf("mediaType", "application/problem+json", "schema",
                new AnnotationValue("io.swagger.v3.oas.annotations.media.Schema",
                (Map) AnnotationUtil.mapOf("implementation", problemClassValue()), $member$defaultValue)),
                $member$defaultValue0)}, "description", "Unit with provided identifier and version does not exist.",
                "responseCode", "404"), $member$defaultValue1),
                new AnnotationValue("io.swagger.v3.oas.annotations.responses.ApiResponse",
                (Map) AnnotationUtil.mapOf("content",
                new AnnotationValue[]{new AnnotationValue("io.swagger.v3.oas.annotations.media.Content",
                (Map) AnnotationUtil.mapOf("mediaType", "application/problem+json", "schema",
                new AnnotationValue("io.swagger.v3.oas.annotations.media.Schema",
                (Map) AnnotationUtil.mapOf("implementation", problemClassValue()), $member$defaultValue)),
                $member$defaultValue0)}, "description", "Internal error.", "responseCode", "500"), $member$defaultValue1)})),
                (Map) AnnotationUtil.mapOf("io.micronaut.context.annotation.Executable",
                AnnotationUtil.internListOf(new Object[]{"io.micronaut.http.annotation.HttpMethodMapping"}),
                "io.micronaut.core.annotation.EntryPoint",
                AnnotationUtil.internListOf(new Object[]{"io.micronaut.http.annotation.HttpMethodMapping"}),
                "io.micronaut.http.annotation.HttpMethodMapping",
                AnnotationUtil.internListOf(new Object[]{"io.micronaut.http.annotation.Delete"}),
                "io.micronaut.http.annotation.UriMapping", Collections.EMPTY_LIST), false, true)), "undeploy",
                Argument.of(CompletableFuture.class, "java.util.concurrent.CompletableFuture", (AnnotationMetadata) null,
                new Argument[]{Argument.ofTypeVariable(Boolean.class, "T")}),
                new Argument[]{Argument.of(String.class, "unitId",
                new DefaultAnnotationMetadata(Collections.EMPTY_MAP, Collections.EMPTY_MAP, Collections.EMPTY_MAP,
                (Map) AnnotationUtil.mapOf("io.swagger.v3.oas.annotations.media.Schema",
                (Map) AnnotationUtil.mapOf("description", "The ID of the deployment unit.", "name", "unitId", "requiredMode",
                "REQUIRED")), Collections.EMPTY_MAP, false, true), null),
                Argument.of(String.class, "unitVersion",
                new DefaultAnnotationMetadata(Collections.EMPTY_MAP, Collections.EMPTY_MAP, Collections.EMPTY_MAP,
                (Map) AnnotationUtil.mapOf("io.swagger.v3.oas.annotations.media.Schema",
                (Map) AnnotationUtil.mapOf("description", "The version of the deployment unit.", "name", "unitVersion",
                "requiredMode", "REQUIRED")), Collections.EMPTY_MAP, false, true), null)}, false, false),
                new AbstractExecutableMethodsDefinition.MethodReference(DeploymentManagementController.class,
                new AnnotationMetadataHierarchy($DeploymentManagementController$Definition$Reference.$ANNOTATION_METADATA,
                new DefaultAnnotationMetadata(Collections.EMPTY_MAP, Collections.EMPTY_MAP,
                (Map) AnnotationUtil.mapOf("io.micronaut.context.annotation.Executable", Collections.EMPTY_MAP,
                "io.micronaut.core.annotation.EntryPoint", Collections.EMPTY_MAP,
                "io.micronaut.http.annotation.HttpMethodMapping", (Map) AnnotationUtil.mapOf("value", "cluster/units"),
                "io.micronaut.http.annotation.UriMapping", (Map) AnnotationUtil.mapOf("value", "cluster/units")),
                (Map) AnnotationUtil.mapOf("io.micronaut.http.annotation.Get", (Map) AnnotationUtil.mapOf("value", "cluster/units"),
                "io.swagger.v3.oas.annotations.Operation",
                (Map) AnnotationUtil.mapOf("description", "Cluster unit statuses.", "operationId", "listClusterStatuses",
                "summary", "Get cluster unit statuses"), "io.swagger.v3.oas.annotations.responses.ApiResponses",
                (Map) AnnotationUtil.mapOf("value",
                new AnnotationValue[]{new AnnotationValue("io.swagger.v3.oas.annotations.responses.ApiResponse",
                (Map) AnnotationUtil.mapOf("content",
                new AnnotationValue[]{new AnnotationValue("io.swagger.v3.oas.annotations.media.Content",
                (Map) AnnotationUtil.mapOf("array",
                new AnnotationValue("io.swagger.v3.oas.annotations.media.ArraySchema",
                (Map) AnnotationUtil.mapOf("schema",
                new AnnotationValue("io.swagger.v3.oas.annotations.media.Schema",
                (Map) AnnotationUtil.mapOf("implementation", unitStatusClassValue()), $member$defaultValue)),
                $member$defaultValue2 = AnnotationMetadataSupport.getDefaultValues("io.swagger.v3.oas.annotations.media.ArraySchema")),
                "mediaType", "application/json"), $member$defaultValue0)}, "description",
                "All statuses returned successfully.", "responseCode", "200"), $member$defaultValue1),
                new AnnotationValue("io.swagger.v3.oas.annotations.responses.ApiResponse",
                (Map) AnnotationUtil.mapOf("content",
                new AnnotationValue[]{new AnnotationValue("io.swagger.v3.oas.annotations.media.Content",
                (Map) AnnotationUtil.mapOf("mediaType", "application/problem+json", "schema",
                new AnnotationValue("io.swagger.v3.oas.annotations.media.Schema",
                (Map) AnnotationUtil.mapOf("implementation", problemClassValue()), $member$defaultValue)),
                $member$defaultValue0)}, "description", "Internal error.", "responseCode", "500"), $member$defaultValue1)})),
                (Map) AnnotationUtil.mapOf("io.micronaut.context.annotation.Executable",
                AnnotationUtil.internListOf(new Object[]{"io.micronaut.http.annotation.HttpMethodMapping"}),
                "io.micronaut.core.annotation.EntryPoint",
                AnnotationUtil.internListOf(new Object[]{"io.micronaut.http.annotation.HttpMethodMapping"}),
                "io.micronaut.http.annotation.HttpMethodMapping",
                AnnotationUtil.internListOf(new Object[]{"io.micronaut.http.annotation.Get"}),
                "io.micronaut.http.annotation.UriMapping", Collections.EMPTY_LIST), false, true)), "clusterStatuses",
                Argument.of(CompletableFuture.class, "java.util.concurrent.CompletableFuture", (AnnotationMetadata) null,
                new Argument[]{Argument.ofTypeVariable(Collection.class, "T", (AnnotationMetadata) null,
                new Argument[]{Argument.ofTypeVariable(UnitStatus.class, "E")})}),
                new Argument[]{Argument.of(Optional.class, "statuses",
                new DefaultAnnotationMetadata(Collections.EMPTY_MAP, Collections.EMPTY_MAP, Collections.EMPTY_MAP,
                (Map) AnnotationUtil.mapOf("io.swagger.v3.oas.annotations.media.Schema",
                (Map) AnnotationUtil.mapOf("description", "Deployment status filter.", "name", "statuses")),
                Collections.EMPTY_MAP, false, true),
                new Argument[]{Argument.ofTypeVariable(List.class, "T", (AnnotationMetadata) null,
                new Argument[]{Argument.of(DeploymentStatus.class, "E")})})}, false, false),
                new AbstractExecutableMethodsDefinition.MethodReference(DeploymentManagementController.class,
                new AnnotationMetadataHierarchy($DeploymentManagementController$Definition$Reference.$ANNOTATION_METADATA,
                new DefaultAnnotationMetadata(Collections.EMPTY_MAP, Collections.EMPTY_MAP,
                (Map) AnnotationUtil.mapOf("io.micronaut.context.annotation.Executable", Collections.EMPTY_MAP,
                "io.micronaut.core.annotation.EntryPoint", Collections.EMPTY_MAP,
                "io.micronaut.http.annotation.HttpMethodMapping",
                (Map) AnnotationUtil.mapOf("value", "cluster/units/{unitId}"), "io.micronaut.http.annotation.UriMapping",
                (Map) AnnotationUtil.mapOf("value", "cluster/units/{unitId}")),
                (Map) AnnotationUtil.mapOf("io.micronaut.http.annotation.Get",
                (Map) AnnotationUtil.mapOf("value", "cluster/units/{unitId}"), "io.swagger.v3.oas.annotations.Operation",
                (Map) AnnotationUtil.mapOf("description", "Cluster unit statuses by unit.", "operationId",
                "listClusterStatusesByUnit", "summary", "Get specific cluster unit statuses"),
                "io.swagger.v3.oas.annotations.responses.ApiResponses",
                (Map) AnnotationUtil.mapOf("value",
                new AnnotationValue[]{new AnnotationValue("io.swagger.v3.oas.annotations.responses.ApiResponse",
                (Map) AnnotationUtil.mapOf("content",
                new AnnotationValue[]{new AnnotationValue("io.swagger.v3.oas.annotations.media.Content",
                (Map) AnnotationUtil.mapOf("array",
                new AnnotationValue("io.swagger.v3.oas.annotations.media.ArraySchema",
                (Map) AnnotationUtil.mapOf("schema",
                new AnnotationValue("io.swagger.v3.oas.annotations.media.Schema",
                (Map) AnnotationUtil.mapOf("implementation", unitStatusClassValue()), $member$defaultValue)),
                $member$defaultValue2), "mediaType", "application/json"), $member$defaultValue0)}, "description",
                "All statuses returned successfully.", "responseCode", "200"), $member$defaultValue1),
                new AnnotationValue("io.swagger.v3.oas.annotations.responses.ApiResponse",
                (Map) AnnotationUtil.mapOf("content",
                new AnnotationValue[]{new AnnotationValue("io.swagger.v3.oas.annotations.media.Content",
                (Map) AnnotationUtil.mapOf("mediaType", "application/problem+json", "schema",
                new AnnotationValue("io.swagger.v3.oas.annotations.media.Schema",
                (Map) AnnotationUtil.mapOf("implementation", problemClassValue()), $member$defaultValue)),
                $member$defaultValue0)}, "description", "Internal error.", "responseCode", "500"), $member$defaultValue1)})),
                (Map) AnnotationUtil.mapOf("io.micronaut.context.annotation.Executable",
                AnnotationUtil.internListOf(new Object[]{"io.micronaut.http.annotation.HttpMethodMapping"}),
                "io.micronaut.core.annotation.EntryPoint",
                AnnotationUtil.internListOf(new Object[]{"io.micronaut.http.annotation.HttpMethodMapping"}),
                "io.micronaut.http.annotation.HttpMethodMapping",
                AnnotationUtil.internListOf(new Object[]{"io.micronaut.http.annotation.Get"}),
                "io.micronaut.http.annotation.UriMapping", Collections.EMPTY_LIST), false, true)), "clusterStatuses",
                Argument.of(CompletableFuture.class, "java.util.concurrent.CompletableFuture", (AnnotationMetadata) null,
                new Argument[]{Argument.ofTypeVariable(Collection.class, "T", (AnnotationMetadata) null,
                new Argument[]{Argument.ofTypeVariable(UnitStatus.class, "E")})}),
                new Argument[]{Argument.of(String.class, "unitId",
                new DefaultAnnotationMetadata(Collections.EMPTY_MAP, Collections.EMPTY_MAP, Collections.EMPTY_MAP,
                (Map) AnnotationUtil.mapOf("io.swagger.v3.oas.annotations.media.Schema",
                (Map) AnnotationUtil.mapOf("description", "The ID of the deployment unit.", "name", "unitId")),
                Collections.EMPTY_MAP, false, true), null),
                Argument.of(Optional.class, "version",
                new DefaultAnnotationMetadata(Collections.EMPTY_MAP, Collections.EMPTY_MAP, Collections.EMPTY_MAP,
                (Map) AnnotationUtil.mapOf("io.swagger.v3.oas.annotations.media.Schema",
                (Map) AnnotationUtil.mapOf("description", "Unit version filter.", "name", "version")), Collections.EMPTY_MAP,
                false, true), new Argument[]{Argument.ofTypeVariable(String.class, "T")}),
                Argument.of(Optional.class, "statuses",
                new DefaultAnnotationMetadata(Collections.EMPTY_MAP, Collections.EMPTY_MAP, Collections.EMPTY_MAP,
                (Map) AnnotationUtil.mapOf("io.swagger.v3.oas.annotations.media.Schema",
                (Map) AnnotationUtil.mapOf("description", "Deployment status filter.", "name", "statuses")),
                Collections.EMPTY_MAP, false, true),
                new Argument[]{Argument.ofTypeVariable(List.class, "T", (AnnotationMetadata) null,
                new Argument[]{Argument.of(DeploymentStatus.class, "E")})})}, false, false),
                new AbstractExecutableMethodsDefinition.MethodReference(DeploymentManagementController.class,
                new AnnotationMetadataHierarchy($DeploymentManagementController$Definition$Reference.$ANNOTATION_METADATA,
                new DefaultAnnotationMetadata(Collections.EMPTY_MAP, Collections.EMPTY_MAP,
                (Map) AnnotationUtil.mapOf("io.micronaut.context.annotation.Executable", Collections.EMPTY_MAP,
                "io.micronaut.core.annotation.EntryPoint", Collections.EMPTY_MAP,
                "io.micronaut.http.annotation.HttpMethodMapping", (Map) AnnotationUtil.mapOf("value", "node/units"),
                "io.micronaut.http.annotation.UriMapping", (Map) AnnotationUtil.mapOf("value", "node/units")),
                (Map) AnnotationUtil.mapOf("io.micronaut.http.annotation.Get", (Map) AnnotationUtil.mapOf("value", "node/units"),
                "io.swagger.v3.oas.annotations.Operation",
                (Map) AnnotationUtil.mapOf("description", "Returns a list of unit statuses per node.", "operationId",
                "listNodeStatuses", "summary", "Get node unit statuses"),
                "io.swagger.v3.oas.annotations.responses.ApiResponses",
                (Map) AnnotationUtil.mapOf("value",
                new AnnotationValue[]{new AnnotationValue("io.swagger.v3.oas.annotations.responses.ApiResponse",
                (Map) AnnotationUtil.mapOf("content",
                new AnnotationValue[]{new AnnotationValue("io.swagger.v3.oas.annotations.media.Content",
                (Map) AnnotationUtil.mapOf("array",
                new AnnotationValue("io.swagger.v3.oas.annotations.media.ArraySchema",
                (Map) AnnotationUtil.mapOf("schema",
                new AnnotationValue("io.swagger.v3.oas.annotations.media.Schema",
                (Map) AnnotationUtil.mapOf("implementation", unitStatusClassValue()), $member$defaultValue)),
                $member$defaultValue2), "mediaType", "application/json"), $member$defaultValue0)}, "description",
                "All statuses were returned successfully.", "responseCode", "200"), $member$defaultValue1),
                new AnnotationValue("io.swagger.v3.oas.annotations.responses.ApiResponse",
                (Map) AnnotationUtil.mapOf("content",
                new AnnotationValue[]{new AnnotationValue("io.swagger.v3.oas.annotations.media.Content",
                (Map) AnnotationUtil.mapOf("mediaType", "application/problem+json", "schema",
                new AnnotationValue("io.swagger.v3.oas.annotations.media.Schema",
                (Map) AnnotationUtil.mapOf("implementation", problemClassValue()), $member$defaultValue)),
                $member$defaultValue0)}, "description", "Internal error.", "responseCode", "500"), $member$defaultValue1)})),
                (Map) AnnotationUtil.mapOf("io.micronaut.context.annotation.Executable",
                AnnotationUtil.internListOf(new Object[]{"io.micronaut.http.annotation.HttpMethodMapping"}),
                "io.micronaut.core.annotation.EntryPoint",
                AnnotationUtil.internListOf(new Object[]{"io.micronaut.http.annotation.HttpMethodMapping"}),
                "io.micronaut.http.annotation.HttpMethodMapping",
                AnnotationUtil.internListOf(new Object[]{"io.micronaut.http.annotation.Get"}),
                "io.micronaut.http.annotation.UriMapping", Collections.EMPTY_LIST), false, true)), "nodeStatuses",
                Argument.of(CompletableFuture.class, "java.util.concurrent.CompletableFuture", (AnnotationMetadata) null,
                new Argument[]{Argument.ofTypeVariable(Collection.class, "T", (AnnotationMetadata) null,
                new Argument[]{Argument.ofTypeVariable(UnitStatus.class, "E")})}),
                new Argument[]{Argument.of(Optional.class, "statuses",
                new DefaultAnnotationMetadata(Collections.EMPTY_MAP, Collections.EMPTY_MAP, Collections.EMPTY_MAP,
                (Map) AnnotationUtil.mapOf("io.swagger.v3.oas.annotations.media.Schema",
                (Map) AnnotationUtil.mapOf("description", "Deployment status filter.", "name", "statuses")),
                Collections.EMPTY_MAP, false, true),
                new Argument[]{Argument.ofTypeVariable(List.class, "T", (AnnotationMetadata) null,
                new Argument[]{Argument.of(DeploymentStatus.class, "E")})})}, false, false),
                new AbstractExecutableMethodsDefinition.MethodReference(DeploymentManagementController.class,
                new AnnotationMetadataHierarchy($DeploymentManagementController$Definition$Reference.$ANNOTATION_METADATA,
                new DefaultAnnotationMetadata(Collections.EMPTY_MAP, Collections.EMPTY_MAP,
                (Map) AnnotationUtil.mapOf("io.micronaut.context.annotation.Executable", Collections.EMPTY_MAP,
                "io.micronaut.core.annotation.EntryPoint", Collections.EMPTY_MAP,
                "io.micronaut.http.annotation.HttpMethodMapping", (Map) AnnotationUtil.mapOf("value", "node/units/{unitId}"),
                "io.micronaut.http.annotation.UriMapping", (Map) AnnotationUtil.mapOf("value", "node/units/{unitId}")),
                (Map) AnnotationUtil.mapOf("io.micronaut.http.annotation.Get",
                (Map) AnnotationUtil.mapOf("value", "node/units/{unitId}"), "io.swagger.v3.oas.annotations.Operation",
                (Map) AnnotationUtil.mapOf("description", "Returns a list of node unit statuses by unit.", "operationId",
                "listNodeStatusesByUnit", "summary", "Get specific node unit statuses"),
                "io.swagger.v3.oas.annotations.responses.ApiResponses",
                (Map) AnnotationUtil.mapOf("value",
                new AnnotationValue[]{new AnnotationValue("io.swagger.v3.oas.annotations.responses.ApiResponse",
                (Map) AnnotationUtil.mapOf("content",
                new AnnotationValue[]{new AnnotationValue("io.swagger.v3.oas.annotations.media.Content",
                (Map) AnnotationUtil.mapOf("array",
                new AnnotationValue("io.swagger.v3.oas.annotations.media.ArraySchema",
                (Map) AnnotationUtil.mapOf("schema",
                new AnnotationValue("io.swagger.v3.oas.annotations.media.Schema",
                (Map) AnnotationUtil.mapOf("implementation", unitStatusClassValue()), $member$defaultValue)),
                $member$defaultValue2), "mediaType", "application/json"), $member$defaultValue0)}, "description",
                "All statuses returned successfully.", "responseCode", "200"), $member$defaultValue1),
                new AnnotationValue("io.swagger.v3.oas.annotations.responses.ApiResponse",
                (Map) AnnotationUtil.mapOf("content",
                new AnnotationValue[]{new AnnotationValue("io.swagger.v3.oas.annotations.media.Content",
                (Map) AnnotationUtil.mapOf("mediaType", "application/problem+json", "schema",
                new AnnotationValue("io.swagger.v3.oas.annotations.media.Schema",
                (Map) AnnotationUtil.mapOf("implementation", problemClassValue()), $member$defaultValue)),
                $member$defaultValue0)}, "description", "Internal error.", "responseCode", "500"), $member$defaultValue1)})),
                (Map) AnnotationUtil.mapOf("io.micronaut.context.annotation.Executable",
                AnnotationUtil.internListOf(new Object[]{"io.micronaut.http.annotation.HttpMethodMapping"}),
                "io.micronaut.core.annotation.EntryPoint",
                AnnotationUtil.internListOf(new Object[]{"io.micronaut.http.annotation.HttpMethodMapping"}),
                "io.micronaut.http.annotation.HttpMethodMapping",
                AnnotationUtil.internListOf(new Object[]{"io.micronaut.http.annotation.Get"}),
                "io.micronaut.http.annotation.UriMapping", Collections.EMPTY_LIST), false, true)), "nodeStatuses",
                Argument.of(CompletableFuture.class, "java.util.concurrent.CompletableFuture", (AnnotationMetadata) null,
                new Argument[]{Argument.ofTypeVariable(Collection.class, "T", (AnnotationMetadata) null,
                new Argument[]{Argument.ofTypeVariable(UnitStatus.class, "E")})}),
                new Argument[]{Argument.of(String.class, "unitId",
                new DefaultAnnotationMetadata(Collections.EMPTY_MAP, Collections.EMPTY_MAP, Collections.EMPTY_MAP,
                (Map) AnnotationUtil.mapOf("io.swagger.v3.oas.annotations.media.Schema",
                (Map) AnnotationUtil.mapOf("description", "The ID of the deployment unit.", "name", "unitId")),
                Collections.EMPTY_MAP, false, true), null),
                Argument.of(Optional.class, "version",
                new DefaultAnnotationMetadata(Collections.EMPTY_MAP, Collections.EMPTY_MAP, Collections.EMPTY_MAP,
                (Map) AnnotationUtil.mapOf("io.swagger.v3.oas.annotations.media.Schema",
                (Map) AnnotationUtil.mapOf("description", "Unit version filter.", "name", "version")), Collections.EMPTY_MAP,
                false, true), new Argument[]{Argument.ofTypeVariable(String.class, "T")}),
                Argument.of(Optional.class, "statuses",
                new DefaultAnnotationMetadata(Collections.EMPTY_MAP, Collections.EMPTY_MAP, Collections.EMPTY_MAP,
                (Map) AnnotationUtil.mapOf("io.swagger.v3.oas.annotations.media.Schema",
                (Map) AnnotationUtil.mapOf("description", "Deployment status filter.", "name", "statuses")),
                Collections.EMPTY_MAP, false, true),
                new Argument[]{Argument.ofTypeVariable(List.class, "T", (AnnotationMetadata) null,
                new Argument[]{Argument.of(DeploymentStatus.class, "E")})})}, false, false),
                new AbstractExecutableMethodsDefinition.MethodReference(DeploymentManagementController.class,
                new AnnotationMetadataHierarchy($DeploymentManagementController$Definition$Reference.$ANNOTATION_METADATA,
                new DefaultAnnotationMetadata(Collections.EMPTY_MAP, Collections.EMPTY_MAP,
                (Map) AnnotationUtil.mapOf("io.micronaut.context.annotation.Executable", Collections.EMPTY_MAP,
                "io.micronaut.core.annotation.EntryPoint", Collections.EMPTY_MAP,
                "io.micronaut.http.annotation.HttpMethodMapping",
                (Map) AnnotationUtil.mapOf("value", "node/units/structure/{unitId}/{unitVersion}"),
                "io.micronaut.http.annotation.UriMapping",
                (Map) AnnotationUtil.mapOf("value", "node/units/structure/{unitId}/{unitVersion}")),
                (Map) AnnotationUtil.mapOf("io.micronaut.http.annotation.Get",
                (Map) AnnotationUtil.mapOf("value", "node/units/structure/{unitId}/{unitVersion}"),
                "io.swagger.v3.oas.annotations.Operation",
                (Map) AnnotationUtil.mapOf("description", "Returns a folder representation with unit content.", "operationId",
                "unitContent", "summary", "Get unit contents."), "io.swagger.v3.oas.annotations.responses.ApiResponses",
                (Map) AnnotationUtil.mapOf("value",
                new AnnotationValue[]{new AnnotationValue("io.swagger.v3.oas.annotations.responses.ApiResponse",
                (Map) AnnotationUtil.mapOf("content",
                new AnnotationValue[]{new AnnotationValue("io.swagger.v3.oas.annotations.media.Content",
                (Map) AnnotationUtil.mapOf("mediaType", "application/json", "schema",
                new AnnotationValue("io.swagger.v3.oas.annotations.media.Schema",
                (Map) AnnotationUtil.mapOf("implementation", unitFolderClassValue()), $member$defaultValue)),
                $member$defaultValue0)}, "description", "Unit content returned successfully.", "responseCode", "200"),
                $member$defaultValue1),
                new AnnotationValue("io.swagger.v3.oas.annotations.responses.ApiResponse",
                (Map) AnnotationUtil.mapOf("content",
                new AnnotationValue[]{new AnnotationValue("io.swagger.v3.oas.annotations.media.Content",
                (Map) AnnotationUtil.mapOf("mediaType", "application/problem+json", "schema",
                new AnnotationValue("io.swagger.v3.oas.annotations.media.Schema",
                (Map) AnnotationUtil.mapOf("implementation", problemClassValue()), $member$defaultValue)),
                $member$defaultValue0)}, "description", "Internal error.", "responseCode", "500"), $member$defaultValue1)})),
                (Map) AnnotationUtil.mapOf("io.micronaut.context.annotation.Executable",
                AnnotationUtil.internListOf(new Object[]{"io.micronaut.http.annotation.HttpMethodMapping"}),
                "io.micronaut.core.annotation.EntryPoint",
                AnnotationUtil.internListOf(new Object[]{"io.micronaut.http.annotation.HttpMethodMapping"}),
                "io.micronaut.http.annotation.HttpMethodMapping",
                AnnotationUtil.internListOf(new Object[]{"io.micronaut.http.annotation.Get"}),
                "io.micronaut.http.annotation.UriMapping", Collections.EMPTY_LIST), false, true)), "unitStructure",
                Argument.of(CompletableFuture.class, "java.util.concurrent.CompletableFuture", (AnnotationMetadata) null,
                new Argument[]{Argument.ofTypeVariable(UnitEntry.UnitFolder.class, "T")}),
                new Argument[]{Argument.of(String.class, "unitId",
                new DefaultAnnotationMetadata(Collections.EMPTY_MAP, Collections.EMPTY_MAP, Collections.EMPTY_MAP,
                (Map) AnnotationUtil.mapOf("io.swagger.v3.oas.annotations.media.Schema",
                (Map) AnnotationUtil.mapOf("description", "The ID of the deployment unit.", "name", "unitId")),
                Collections.EMPTY_MAP, false, true), null),
                Argument.of(String.class, "unitVersion",
                new DefaultAnnotationMetadata(Collections.EMPTY_MAP, Collections.EMPTY_MAP, Collections.EMPTY_MAP,
                (Map) AnnotationUtil.mapOf("io.swagger.v3.oas.annotations.media.Schema",
                (Map) AnnotationUtil.mapOf("description", "The version of the deployment unit.", "name", "unitVersion")),
                Collections.EMPTY_MAP, false, true), null)}, false, false)};
    }

    static AnnotationClassValue problemClassValue() {
        try {
            return new AnnotationClassValue(Problem.class);
        } catch (Throwable th) {
            return new AnnotationClassValue("org.apache.ignite.internal.rest.api.Problem");
        }
    }

    static AnnotationClassValue unitStatusClassValue() {
        try {
            return new AnnotationClassValue(UnitStatus.class);
        } catch (Throwable th) {
            return new AnnotationClassValue("org.apache.ignite.internal.rest.api.deployment.UnitStatus");
        }
    }

    static AnnotationClassValue unitFolderClassValue() {
        try {
            return new AnnotationClassValue(UnitEntry.UnitFolder.class);
        } catch (Throwable th) {
            return new AnnotationClassValue("org.apache.ignite.internal.rest.api.deployment.UnitEntry$UnitFolder");
        }
    }

    public $DeploymentManagementController$Definition$Exec() {
        super($METHOD_REFERENCES);
    }

    protected final Object dispatch(int i, Object obj, Object[] objArr) {
        switch (i) {
            case 0:
                return ((DeploymentManagementController) obj).deploy((String) objArr[0], (String) objArr[1], (Publisher) objArr[2], (Optional) objArr[3], (Optional) objArr[4]);
            case 1:
                return ((DeploymentManagementController) obj).deployZip((String) objArr[0], (String) objArr[1], (Publisher) objArr[2], (Optional) objArr[3], (Optional) objArr[4]);
            case 2:
                return ((DeploymentManagementController) obj).undeploy((String) objArr[0], (String) objArr[1]);
            case 3:
                return ((DeploymentManagementController) obj).clusterStatuses((Optional) objArr[0]);
            case 4:
                return ((DeploymentManagementController) obj).clusterStatuses((String) objArr[0], (Optional) objArr[1], (Optional) objArr[2]);
            case 5:
                return ((DeploymentManagementController) obj).nodeStatuses((Optional) objArr[0]);
            case 6:
                return ((DeploymentManagementController) obj).nodeStatuses((String) objArr[0], (Optional) objArr[1], (Optional) objArr[2]);
            case 7:
                return ((DeploymentManagementController) obj).unitStructure((String) objArr[0], (String) objArr[1]);
            default:
                throw unknownDispatchAtIndexException(i);
        }
    }

    protected final Method getTargetMethodByIndex(int i) {
        switch (i) {
            case 0:
                return ReflectionUtils.getRequiredMethod(DeploymentManagementController.class, "deploy", new Class[]{String.class, String.class, Publisher.class, Optional.class, Optional.class});
            case 1:
                return ReflectionUtils.getRequiredMethod(DeploymentManagementController.class, "deployZip", new Class[]{String.class, String.class, Publisher.class, Optional.class, Optional.class});
            case 2:
                return ReflectionUtils.getRequiredMethod(DeploymentManagementController.class, "undeploy", new Class[]{String.class, String.class});
            case 3:
                return ReflectionUtils.getRequiredMethod(DeploymentManagementController.class, "clusterStatuses", new Class[]{Optional.class});
            case 4:
                return ReflectionUtils.getRequiredMethod(DeploymentManagementController.class, "clusterStatuses", new Class[]{String.class, Optional.class, Optional.class});
            case 5:
                return ReflectionUtils.getRequiredMethod(DeploymentManagementController.class, "nodeStatuses", new Class[]{Optional.class});
            case 6:
                return ReflectionUtils.getRequiredMethod(DeploymentManagementController.class, "nodeStatuses", new Class[]{String.class, Optional.class, Optional.class});
            case 7:
                return ReflectionUtils.getRequiredMethod(DeploymentManagementController.class, "unitStructure", new Class[]{String.class, String.class});
            default:
                throw unknownDispatchAtIndexException(i);
        }
    }

    protected final ExecutableMethod getMethod(String str, Class... clsArr) {
        switch (str.hashCode()) {
            case -1822758833:
                if (methodAtIndexMatches(7, str, clsArr)) {
                    return getExecutableMethodByIndex(7);
                }
                break;
            case -1335332633:
                if (methodAtIndexMatches(0, str, clsArr)) {
                    return getExecutableMethodByIndex(0);
                }
                break;
            case -1314749382:
                if (methodAtIndexMatches(3, str, clsArr)) {
                    return getExecutableMethodByIndex(3);
                }
                if (methodAtIndexMatches(4, str, clsArr)) {
                    return getExecutableMethodByIndex(4);
                }
                break;
            case -907284294:
                if (methodAtIndexMatches(1, str, clsArr)) {
                    return getExecutableMethodByIndex(1);
                }
                break;
            case -448829248:
                if (methodAtIndexMatches(2, str, clsArr)) {
                    return getExecutableMethodByIndex(2);
                }
                break;
            case 463640642:
                if (methodAtIndexMatches(5, str, clsArr)) {
                    return getExecutableMethodByIndex(5);
                }
                if (methodAtIndexMatches(6, str, clsArr)) {
                    return getExecutableMethodByIndex(6);
                }
                break;
        }
        return null;
    }
}
