package org.apache.ignite.internal.rest.configuration;

import io.micronaut.context.AbstractExecutableMethodsDefinition;
import io.micronaut.core.annotation.AnnotationClassValue;
import io.micronaut.core.annotation.AnnotationMetadata;
import io.micronaut.core.annotation.AnnotationUtil;
import io.micronaut.core.annotation.AnnotationValue;
import io.micronaut.core.annotation.Generated;
import io.micronaut.core.reflect.ReflectionUtils;
import io.micronaut.core.type.Argument;
import io.micronaut.http.HttpResponse;
import io.micronaut.inject.annotation.AnnotationMetadataHierarchy;
import io.micronaut.inject.annotation.AnnotationMetadataSupport;
import io.micronaut.inject.annotation.DefaultAnnotationMetadata;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import org.apache.ignite.internal.rest.api.Problem;

@Generated
final class $NodeConfigurationController$Definition$Exec extends AbstractExecutableMethodsDefinition {
    private static final AbstractExecutableMethodsDefinition.MethodReference[] $METHODS_REFERENCES;

    static {
        AnnotationClassValue problemClassValue;
        try {
            problemClassValue = new AnnotationClassValue(Problem.class);
        } catch (Throwable e) {
            // Fall back to the class name when Problem cannot be loaded.
            problemClassValue = new AnnotationClassValue("org.apache.ignite.internal.rest.api.Problem");
        }

        Map contentDefaults = AnnotationMetadataSupport.getDefaultValues("io.swagger.v3.oas.annotations.media.Content");
        Map apiResponseDefaults = AnnotationMetadataSupport.getDefaultValues("io.swagger.v3.oas.annotations.responses.ApiResponse");
        Map schemaDefaults = AnnotationMetadataSupport.getDefaultValues("io.swagger.v3.oas.annotations.media.Schema");
        Map parameterDefaults = AnnotationMetadataSupport.getDefaultValues("io.swagger.v3.oas.annotations.Parameter");
        $METHODS_REFERENCES = new AbstractExecutableMethodsDefinition.MethodReference[]{new AbstractExecutableMethodsDefinition.MethodReference(
                NodeConfigurationController.class, (new AnnotationMetadataHierarchy(
                new AnnotationMetadata[]{$NodeConfigurationController$Definition$Reference.$ANNOTATION_METADATA,
                        new DefaultAnnotationMetadata(Collections.EMPTY_MAP, Collections.EMPTY_MAP,
                                (Map) AnnotationUtil.mapOf("io.micronaut.context.annotation.Executable", Collections.EMPTY_MAP,
                                        "io.micronaut.core.annotation.EntryPoint", Collections.EMPTY_MAP,
                                        "io.micronaut.http.annotation.HttpMethodMapping", Collections.EMPTY_MAP),
                                (Map) AnnotationUtil.mapOf("io.micronaut.http.annotation.Get", Collections.EMPTY_MAP,
                                        "io.micronaut.http.annotation.Produces",
                                        (Map) AnnotationUtil.mapOf("value", new String[]{"text/plain", "application/problem+json"}),
                                        "io.swagger.v3.oas.annotations.Operation", (Map) AnnotationUtil.mapOf(
                                                "description", "Gets node configuration in HOCON format.",
                                                "operationId", "getNodeConfiguration",
                                                "summary", "Get node configuration"
                                        ),
                                        "io.swagger.v3.oas.annotations.responses.ApiResponses",
                                        (Map) AnnotationUtil.mapOf("value", new AnnotationValue[]{
                                                new AnnotationValue("io.swagger.v3.oas.annotations.responses.ApiResponse",
                                                        (Map) AnnotationUtil.mapOf("content",
                                                                new AnnotationValue[]{
                                                                        new AnnotationValue(
                                                                                "io.swagger.v3.oas.annotations.media.Content",
                                                                                (Map) AnnotationUtil.mapOf(
                                                                                        "mediaType", "text/plain",
                                                                                        "schema",
                                                                                        new AnnotationValue("io.swagger.v3.oas.annotations.media.Schema",
                                                                                                (Map) AnnotationUtil.mapOf("type",
                                                                                                        "string"),
                                                                                                schemaDefaults)),
                                                                                contentDefaults)},
                                                                "description", "Full node configuration.",
                                                                "responseCode", "200"
                                                        ),
                                                        apiResponseDefaults),
                                                new AnnotationValue("io.swagger.v3.oas.annotations.responses.ApiResponse",
                                                        (Map) AnnotationUtil.mapOf("content",
                                                                new AnnotationValue[]{
                                                                        new AnnotationValue(
                                                                                "io.swagger.v3.oas.annotations.media.Content",
                                                                                (Map) AnnotationUtil.mapOf(
                                                                                        "mediaType",
                                                                                        "application/problem+json",
                                                                                        "schema",
                                                                                        new AnnotationValue(
                                                                                                "io.swagger.v3.oas.annotations.media.Schema",
                                                                                                (Map) AnnotationUtil.mapOf(
                                                                                                        "implementation",
                                                                                                        problemClassValue), schemaDefaults)),
                                                                                contentDefaults)},
                                                                "description", "Internal error.",
                                                                "responseCode", "500"
                                                        ),
                                                        apiResponseDefaults),
                                                new AnnotationValue("io.swagger.v3.oas.annotations.responses.ApiResponse",
                                                        (Map) AnnotationUtil.mapOf("content",
                                                                new AnnotationValue[]{
                                                                        new AnnotationValue(
                                                                                "io.swagger.v3.oas.annotations.media.Content",
                                                                                (Map) AnnotationUtil.mapOf(
                                                                                        "mediaType",
                                                                                        "application/problem+json",
                                                                                        "schema",
                                                                                        new AnnotationValue(
                                                                                                "io.swagger.v3.oas.annotations.media.Schema",
                                                                                                (Map) AnnotationUtil.mapOf(
                                                                                                        "implementation",
                                                                                                        problemClassValue), schemaDefaults)),
                                                                                contentDefaults)},
                                                                "description", "Incorrect configuration.",
                                                                "responseCode", "400"
                                                        ),
                                                        apiResponseDefaults)
                                        })),
                                (Map) AnnotationUtil.mapOf("io.micronaut.context.annotation.Executable",
                                        AnnotationUtil.internListOf("io.micronaut.http.annotation.HttpMethodMapping"),
                                        "io.micronaut.core.annotation.EntryPoint",
                                        AnnotationUtil.internListOf("io.micronaut.http.annotation.HttpMethodMapping"),
                                        "io.micronaut.http.annotation.HttpMethodMapping",
                                        AnnotationUtil.internListOf("io.micronaut.http.annotation.Get")), false, true)
                })), "getConfiguration", Argument.of(HttpResponse.class, "io.micronaut.http.HttpResponse",
                null, new Argument[]{Argument.ofTypeVariable(String.class, "B")}),
                null, false, false
        ), new AbstractExecutableMethodsDefinition.MethodReference(
                NodeConfigurationController.class, (new AnnotationMetadataHierarchy(
                new AnnotationMetadata[]{$NodeConfigurationController$Definition$Reference.$ANNOTATION_METADATA,
                        new DefaultAnnotationMetadata(Collections.EMPTY_MAP, Collections.EMPTY_MAP,
                                (Map) AnnotationUtil.mapOf("io.micronaut.context.annotation.Executable", Collections.EMPTY_MAP,
                                        "io.micronaut.core.annotation.EntryPoint", Collections.EMPTY_MAP,
                                        "io.micronaut.http.annotation.HttpMethodMapping",
                                        (Map) AnnotationUtil.mapOf("value", "/{path}"),
                                        "io.micronaut.http.annotation.UriMapping",
                                        (Map) AnnotationUtil.mapOf("value", "/{path}")),
                                (Map) AnnotationUtil.mapOf("io.micronaut.http.annotation.Get",
                                        (Map) AnnotationUtil.mapOf("value", "/{path}"),
                                        "io.micronaut.http.annotation.Produces",
                                        (Map) AnnotationUtil.mapOf("value", new String[]{"text/plain", "application/problem+json"}),
                                        "io.swagger.v3.oas.annotations.Operation", (Map) AnnotationUtil.mapOf(
                                                "description",
                                                "Gets a configuration of a specific node, in HOCON format.",
                                                "operationId", "getNodeConfigurationByPath",
                                                "summary", "Get configuration represented by path"
                                        ),
                                        "io.swagger.v3.oas.annotations.responses.ApiResponses",
                                        (Map) AnnotationUtil.mapOf("value", new AnnotationValue[]{
                                                new AnnotationValue("io.swagger.v3.oas.annotations.responses.ApiResponse",
                                                        (Map) AnnotationUtil.mapOf("content",
                                                                new AnnotationValue[]{
                                                                        new AnnotationValue(
                                                                                "io.swagger.v3.oas.annotations.media.Content",
                                                                                (Map) AnnotationUtil.mapOf(
                                                                                        "mediaType", "text/plain",
                                                                                        "schema",
                                                                                        new AnnotationValue("io.swagger.v3.oas.annotations.media.Schema",
                                                                                                (Map) AnnotationUtil.mapOf("type",
                                                                                                        "string"),
                                                                                                schemaDefaults)),
                                                                                contentDefaults)},
                                                                "description", "Returned node configuration.",
                                                                "responseCode", "200"
                                                        ),
                                                        apiResponseDefaults),
                                                new AnnotationValue("io.swagger.v3.oas.annotations.responses.ApiResponse",
                                                        (Map) AnnotationUtil.mapOf("content",
                                                                new AnnotationValue[]{
                                                                        new AnnotationValue(
                                                                                "io.swagger.v3.oas.annotations.media.Content",
                                                                                (Map) AnnotationUtil.mapOf(
                                                                                        "mediaType",
                                                                                        "application/problem+json",
                                                                                        "schema",
                                                                                        new AnnotationValue(
                                                                                                "io.swagger.v3.oas.annotations.media.Schema",
                                                                                                (Map) AnnotationUtil.mapOf(
                                                                                                        "implementation",
                                                                                                        problemClassValue), schemaDefaults)),
                                                                                contentDefaults)},
                                                                "description", "Internal error.",
                                                                "responseCode", "500"
                                                        ),
                                                        apiResponseDefaults),
                                                new AnnotationValue("io.swagger.v3.oas.annotations.responses.ApiResponse",
                                                        (Map) AnnotationUtil.mapOf("content",
                                                                new AnnotationValue[]{
                                                                        new AnnotationValue(
                                                                                "io.swagger.v3.oas.annotations.media.Content",
                                                                                (Map) AnnotationUtil.mapOf(
                                                                                        "mediaType",
                                                                                        "application/problem+json",
                                                                                        "schema",
                                                                                        new AnnotationValue(
                                                                                                "io.swagger.v3.oas.annotations.media.Schema",
                                                                                                (Map) AnnotationUtil.mapOf(
                                                                                                        "implementation",
                                                                                                        problemClassValue), schemaDefaults)),
                                                                                contentDefaults)},
                                                                "description", "Incorrect configuration.",
                                                                "responseCode", "400"
                                                        ),
                                                        apiResponseDefaults)
                                        })),
                                (Map) AnnotationUtil.mapOf("io.micronaut.context.annotation.Executable",
                                        AnnotationUtil.internListOf("io.micronaut.http.annotation.HttpMethodMapping"),
                                        "io.micronaut.core.annotation.EntryPoint",
                                        AnnotationUtil.internListOf("io.micronaut.http.annotation.HttpMethodMapping"),
                                        "io.micronaut.http.annotation.HttpMethodMapping",
                                        AnnotationUtil.internListOf("io.micronaut.http.annotation.Get"),
                                        "io.micronaut.http.annotation.UriMapping", Collections.EMPTY_LIST
                                ), false, true)
                })), "getConfigurationByPath", Argument.of(HttpResponse.class,
                "io.micronaut.http.HttpResponse", null,
                new Argument[]{Argument.ofTypeVariable(String.class, "B")}
        ), new Argument[]{Argument.of(String.class, "path",
                new DefaultAnnotationMetadata(Collections.EMPTY_MAP, Collections.EMPTY_MAP,
                        (Map) AnnotationUtil.mapOf("io.micronaut.core.bind.annotation.Bindable",
                                (Map) AnnotationUtil.mapOf("value", "path")),
                        (Map) AnnotationUtil.mapOf("io.micronaut.http.annotation.PathVariable",
                                (Map) AnnotationUtil.mapOf("name", "path", "value", "path"), "io.swagger.v3.oas.annotations.Parameters",
                                (Map) AnnotationUtil.mapOf("value", new AnnotationValue[]{new AnnotationValue(
                                        "io.swagger.v3.oas.annotations.Parameter", (Map) AnnotationUtil.mapOf(
                                        "description", "Configuration tree address. For example: `element.subelement`.",
                                        "required", true), parameterDefaults)}
                        )),
                        (Map) AnnotationUtil.mapOf("io.micronaut.core.bind.annotation.Bindable",
                                AnnotationUtil.internListOf("io.micronaut.http.annotation.PathVariable")), false, true),
        null)}, false, false
        ), new AbstractExecutableMethodsDefinition.MethodReference(
                NodeConfigurationController.class, (new AnnotationMetadataHierarchy(
                new AnnotationMetadata[]{$NodeConfigurationController$Definition$Reference.$ANNOTATION_METADATA,
                        new DefaultAnnotationMetadata(Collections.EMPTY_MAP, Collections.EMPTY_MAP,
                                (Map) AnnotationUtil.mapOf("io.micronaut.context.annotation.Executable", Collections.EMPTY_MAP,
                                        "io.micronaut.core.annotation.EntryPoint", Collections.EMPTY_MAP,
                                        "io.micronaut.http.annotation.HttpMethodMapping", Collections.EMPTY_MAP),
                                (Map) AnnotationUtil.mapOf("io.micronaut.http.annotation.Consumes",
                                        (Map) AnnotationUtil.mapOf("value", new String[]{"text/plain"}),
                                        "io.micronaut.http.annotation.Patch", Collections.EMPTY_MAP,
                                        "io.micronaut.http.annotation.Produces",
                                        (Map) AnnotationUtil.mapOf("value", new String[]{"application/problem+json"}),
                                        "io.swagger.v3.oas.annotations.Operation", (Map) AnnotationUtil.mapOf(
                                                "description",
                                                "Updates node configuration. New configuration should be provided in HOCON format.",
                                                "operationId", "updateNodeConfiguration",
                                                "summary", "Update node configuration"
                                        ),
                                        "io.swagger.v3.oas.annotations.responses.ApiResponses",
                                        (Map) AnnotationUtil.mapOf("value", new AnnotationValue[]{
                                                new AnnotationValue("io.swagger.v3.oas.annotations.responses.ApiResponse",
                                                        (Map) AnnotationUtil.mapOf("description",
                                                                "Configuration successfully updated.",
                                                                "responseCode", "200"
                                                        ), apiResponseDefaults),
                                                new AnnotationValue("io.swagger.v3.oas.annotations.responses.ApiResponse",
                                                        (Map) AnnotationUtil.mapOf("content",
                                                                new AnnotationValue[]{
                                                                        new AnnotationValue(
                                                                                "io.swagger.v3.oas.annotations.media.Content",
                                                                                (Map) AnnotationUtil.mapOf(
                                                                                        "mediaType",
                                                                                        "application/problem+json",
                                                                                        "schema",
                                                                                        new AnnotationValue(
                                                                                                "io.swagger.v3.oas.annotations.media.Schema",
                                                                                                (Map) AnnotationUtil.mapOf(
                                                                                                        "implementation",
                                                                                                        problemClassValue), schemaDefaults)),
                                                                                contentDefaults)},
                                                                "description", "Internal error.",
                                                                "responseCode", "500"
                                                        ),
                                                        apiResponseDefaults),
                                                new AnnotationValue("io.swagger.v3.oas.annotations.responses.ApiResponse",
                                                        (Map) AnnotationUtil.mapOf("content",
                                                                new AnnotationValue[]{
                                                                        new AnnotationValue(
                                                                                "io.swagger.v3.oas.annotations.media.Content",
                                                                                (Map) AnnotationUtil.mapOf(
                                                                                        "mediaType",
                                                                                        "application/problem+json",
                                                                                        "schema",
                                                                                        new AnnotationValue(
                                                                                                "io.swagger.v3.oas.annotations.media.Schema",
                                                                                                (Map) AnnotationUtil.mapOf(
                                                                                                        "implementation",
                                                                                                        problemClassValue), schemaDefaults)),
                                                                                contentDefaults)},
                                                                "description", "Incorrect configuration.",
                                                                "responseCode", "400"
                                                        ),
                                                        apiResponseDefaults),
                                                new AnnotationValue("io.swagger.v3.oas.annotations.responses.ApiResponse",
                                                        (Map) AnnotationUtil.mapOf("content",
                                                                new AnnotationValue[]{
                                                                        new AnnotationValue(
                                                                                "io.swagger.v3.oas.annotations.media.Content",
                                                                                (Map) AnnotationUtil.mapOf(
                                                                                        "mediaType",
                                                                                        "application/problem+json",
                                                                                        "schema",
                                                                                        new AnnotationValue(
                                                                                                "io.swagger.v3.oas.annotations.media.Schema",
                                                                                                (Map) AnnotationUtil.mapOf(
                                                                                                        "implementation",
                                                                                                        problemClassValue), schemaDefaults)),
                                                                                contentDefaults)},
                                                                "description", "Configuration is read-only.",
                                                                "responseCode", "405"
                                                        ),
                                                        apiResponseDefaults),
                                                new AnnotationValue("io.swagger.v3.oas.annotations.responses.ApiResponse",
                                                        (Map) AnnotationUtil.mapOf("content",
                                                                new AnnotationValue[]{
                                                                        new AnnotationValue(
                                                                                "io.swagger.v3.oas.annotations.media.Content",
                                                                                (Map) AnnotationUtil.mapOf(
                                                                                        "mediaType",
                                                                                        "application/problem+json",
                                                                                        "schema",
                                                                                        new AnnotationValue(
                                                                                                "io.swagger.v3.oas.annotations.media.Schema",
                                                                                                (Map) AnnotationUtil.mapOf(
                                                                                                        "implementation",
                                                                                                        problemClassValue), schemaDefaults)),
                                                                                contentDefaults)},
                                                                "description", "Configuration parse/apply error.",
                                                                "responseCode", "422"
                                                        ),
                                                        apiResponseDefaults)
                                        })),
                                (Map) AnnotationUtil.mapOf("io.micronaut.context.annotation.Executable",
                                        AnnotationUtil.internListOf("io.micronaut.http.annotation.HttpMethodMapping"),
                                        "io.micronaut.core.annotation.EntryPoint",
                                        AnnotationUtil.internListOf("io.micronaut.http.annotation.HttpMethodMapping"),
                                        "io.micronaut.http.annotation.HttpMethodMapping",
                                        AnnotationUtil.internListOf("io.micronaut.http.annotation.Patch")), false, true)
                })), "updateConfiguration", Argument.of(CompletableFuture.class,
                "java.util.concurrent.CompletableFuture", null, new Argument[]{Argument.ofTypeVariable(
                Void.class, "T")}
        ), new Argument[]{Argument.of(String.class, "updatedConfiguration",
                new DefaultAnnotationMetadata(Collections.EMPTY_MAP, Collections.EMPTY_MAP,
                        (Map) AnnotationUtil.mapOf("io.micronaut.core.bind.annotation.Bindable", Collections.EMPTY_MAP),
                        (Map) AnnotationUtil.mapOf("io.micronaut.http.annotation.Body", Collections.EMPTY_MAP,
                                "io.swagger.v3.oas.annotations.parameters.RequestBody",
                                (Map) AnnotationUtil.mapOf("description", "The node configuration to update.")),
                        (Map) AnnotationUtil.mapOf("io.micronaut.core.bind.annotation.Bindable",
                                AnnotationUtil.internListOf("io.micronaut.http.annotation.Body")), false, true
                ), null)}, false, false)};
    }

    public $NodeConfigurationController$Definition$Exec() {
        super($METHODS_REFERENCES);
    }

    protected final Object dispatch(int index, Object instance, Object[] args) {
        switch (index) {
            case 0:
                return ((NodeConfigurationController) instance).getConfiguration();
            case 1:
                return ((NodeConfigurationController) instance).getConfigurationByPath((String) args[0]);
            case 2:
                return ((NodeConfigurationController) instance).updateConfiguration((String) args[0]);
            default:
                throw unknownDispatchAtIndexException(index);
        }
    }

    protected final Method getTargetMethodByIndex(int index) {
        switch (index) {
            case 0:
                return ReflectionUtils.getRequiredMethod(NodeConfigurationController.class, "getConfiguration", ReflectionUtils.EMPTY_CLASS_ARRAY);
            case 1:
                return ReflectionUtils.getRequiredMethod(NodeConfigurationController.class, "getConfigurationByPath", new Class[]{String.class});
            case 2:
                return ReflectionUtils.getRequiredMethod(NodeConfigurationController.class, "updateConfiguration", new Class[]{String.class});
            default:
                throw unknownDispatchAtIndexException(index);
        }
    }
}
