package org.renvano.internal.rest.license;

import io.micronaut.context.AbstractExecutableMethodsDefinition;
import io.micronaut.context.AbstractExecutableMethodsDefinition.MethodReference;
import io.micronaut.core.annotation.AnnotationClassValue;
import io.micronaut.core.annotation.AnnotationMetadata;
import io.micronaut.core.annotation.AnnotationUtil;
import io.micronaut.core.annotation.AnnotationValue;
import io.micronaut.core.annotation.Generated;
import io.micronaut.core.reflect.ReflectionUtils;
import io.micronaut.core.type.Argument;
import io.micronaut.inject.ExecutableMethod;
import io.micronaut.inject.annotation.AnnotationMetadataHierarchy;
import io.micronaut.inject.annotation.AnnotationMetadataSupport;
import io.micronaut.inject.annotation.DefaultAnnotationMetadata;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import org.apache.ignite.internal.rest.api.Problem;
import org.apache.ignite.internal.rest.api.license.License;
import org.apache.ignite.internal.rest.api.license.LicenseFeatureSet;
import org.apache.ignite.internal.rest.api.license.LicenseId;
import org.apache.ignite.internal.rest.api.license.LicenseInfo;
import org.apache.ignite.internal.rest.api.license.LicenseLimits;

/**
 * Dispatcher for {@link LicenseController}.
 *
 */
@Generated
final class $LicenseController$Definition$Exec extends AbstractExecutableMethodsDefinition {
  private static final AbstractExecutableMethodsDefinition.MethodReference[] $METHOD_REFERENCES;
  
  static {
    final Map $schemaAnn$0;
    final Map $contentAnn$0;
    final Map $responseAnn$0;
    $METHOD_REFERENCES = new AbstractExecutableMethodsDefinition.MethodReference[] {
      new AbstractExecutableMethodsDefinition.MethodReference(LicenseController.class, new AnnotationMetadataHierarchy($LicenseController$Definition$Reference.$ANNOTATION_METADATA, new DefaultAnnotationMetadata(
			Collections.EMPTY_MAP, Collections.EMPTY_MAP, (Map) AnnotationUtil.mapOf("io.micronaut.context.annotation.Executable", Collections.EMPTY_MAP, "io.micronaut.core.annotation.EntryPoint", Collections.EMPTY_MAP, "io.micronaut.http.annotation.HttpMethodMapping", AnnotationUtil.mapOf("value", "/features"), "io.micronaut.http.annotation.UriMapping", AnnotationUtil.mapOf("value", "/features"))
		,
			(Map) AnnotationUtil.mapOf("io.micronaut.http.annotation.Get", AnnotationUtil.mapOf("value", "/features"), "io.micronaut.http.annotation.Produces", AnnotationUtil.mapOf("value", new String[]{"application/json","application/problem+json"}), "io.micronaut.security.annotation.Secured", AnnotationUtil.mapOf("value", new String[]{"isAuthenticated()"}), "io.swagger.v3.oas.annotations.Operation", AnnotationUtil.mapOf("description", "Get license features available to user.", "operationId", "features", "summary", "Get license features"), "io.swagger.v3.oas.annotations.responses.ApiResponses", AnnotationUtil.mapOf("value", new AnnotationValue[] {
				new AnnotationValue(
					"io.swagger.v3.oas.annotations.responses.ApiResponse",
					AnnotationUtil.mapOf(
						"content", new AnnotationValue[] {
				new AnnotationValue(
					"io.swagger.v3.oas.annotations.media.Content",
					AnnotationUtil.mapOf(
						"mediaType", "application/jwt", "schema", 
				new AnnotationValue(
					"io.swagger.v3.oas.annotations.media.Schema",
					AnnotationUtil.mapOf(
						"implementation", featureSetClassValue()
					),
					$schemaAnn$0 = AnnotationMetadataSupport.getDefaultValues("io.swagger.v3.oas.annotations.media.Schema")
				)
					),
					$contentAnn$0 = AnnotationMetadataSupport.getDefaultValues("io.swagger.v3.oas.annotations.media.Content")
				)
			}
		, "description", "License features set.", "responseCode", "200"
					),
					$responseAnn$0 = AnnotationMetadataSupport.getDefaultValues("io.swagger.v3.oas.annotations.responses.ApiResponse")
				)
		,
				new AnnotationValue(
					"io.swagger.v3.oas.annotations.responses.ApiResponse",
					AnnotationUtil.mapOf(
						"content", new AnnotationValue[] {
				new AnnotationValue(
					"io.swagger.v3.oas.annotations.media.Content",
					AnnotationUtil.mapOf(
						"mediaType", "application/problem+json", "schema", 
				new AnnotationValue(
					"io.swagger.v3.oas.annotations.media.Schema",
					AnnotationUtil.mapOf(
						"implementation", problemClassValue()
					),
					$schemaAnn$0
				)
					),
					$contentAnn$0
				)
			}
		, "description", "Invalid credentials.", "responseCode", "401"
					),
					$responseAnn$0
				)
		,
				new AnnotationValue(
					"io.swagger.v3.oas.annotations.responses.ApiResponse",
					AnnotationUtil.mapOf(
						"content", new AnnotationValue[] {
				new AnnotationValue(
					"io.swagger.v3.oas.annotations.media.Content",
					AnnotationUtil.mapOf(
						"mediaType", "application/problem+json", "schema", 
				new AnnotationValue(
					"io.swagger.v3.oas.annotations.media.Schema",
					AnnotationUtil.mapOf(
						"implementation", problemClassValue()
					),
					$schemaAnn$0
				)
					),
					$contentAnn$0
				)
			}
		, "description", "Internal error.", "responseCode", "500"
					),
					$responseAnn$0
				)
			}
		)),
			(Map) AnnotationUtil.mapOf("io.micronaut.context.annotation.Executable", AnnotationUtil.internListOf("io.micronaut.http.annotation.HttpMethodMapping"), "io.micronaut.core.annotation.EntryPoint", AnnotationUtil.internListOf("io.micronaut.http.annotation.HttpMethodMapping"), "io.micronaut.http.annotation.HttpMethodMapping", AnnotationUtil.internListOf("io.micronaut.http.annotation.Get"), "io.micronaut.http.annotation.UriMapping", Collections.EMPTY_LIST), false, true)),
      "features", Argument.of(CompletableFuture.class, "java.util.concurrent.CompletableFuture",null, new Argument[] {Argument.ofTypeVariable(LicenseFeatureSet.class, "T")}), null, false, false),
      new AbstractExecutableMethodsDefinition.MethodReference(LicenseController.class, new AnnotationMetadataHierarchy($LicenseController$Definition$Reference.$ANNOTATION_METADATA, new DefaultAnnotationMetadata(
			Collections.EMPTY_MAP, Collections.EMPTY_MAP, (Map) AnnotationUtil.mapOf("io.micronaut.context.annotation.Executable", Collections.EMPTY_MAP, "io.micronaut.core.annotation.EntryPoint", Collections.EMPTY_MAP, "io.micronaut.http.annotation.HttpMethodMapping", AnnotationUtil.mapOf("value", "/limits"), "io.micronaut.http.annotation.UriMapping", AnnotationUtil.mapOf("value", "/limits"))
		,
			(Map) AnnotationUtil.mapOf("io.micronaut.http.annotation.Get", AnnotationUtil.mapOf("value", "/limits"), "io.micronaut.http.annotation.Produces", AnnotationUtil.mapOf("value", new String[]{"application/json","application/problem+json"}), "io.micronaut.security.annotation.Secured", AnnotationUtil.mapOf("value", new String[]{"isAuthenticated()"}), "io.swagger.v3.oas.annotations.Operation", AnnotationUtil.mapOf("description", "Get limits of the current license.", "operationId", "limits", "summary", "Get license limits"), "io.swagger.v3.oas.annotations.responses.ApiResponses", AnnotationUtil.mapOf("value", new AnnotationValue[] {
				new AnnotationValue(
					"io.swagger.v3.oas.annotations.responses.ApiResponse",
					AnnotationUtil.mapOf(
						"content", new AnnotationValue[] {
				new AnnotationValue(
					"io.swagger.v3.oas.annotations.media.Content",
					AnnotationUtil.mapOf(
						"mediaType", "application/jwt", "schema", 
				new AnnotationValue(
					"io.swagger.v3.oas.annotations.media.Schema",
					AnnotationUtil.mapOf(
						"implementation", limitsClassValue()
					),
					$schemaAnn$0
				)
					),
					$contentAnn$0
				)
			}
		, "description", "License limits.", "responseCode", "200"
					),
					$responseAnn$0
				)
		,
				new AnnotationValue(
					"io.swagger.v3.oas.annotations.responses.ApiResponse",
					AnnotationUtil.mapOf(
						"content", new AnnotationValue[] {
				new AnnotationValue(
					"io.swagger.v3.oas.annotations.media.Content",
					AnnotationUtil.mapOf(
						"mediaType", "application/problem+json", "schema", 
				new AnnotationValue(
					"io.swagger.v3.oas.annotations.media.Schema",
					AnnotationUtil.mapOf(
						"implementation", problemClassValue()
					),
					$schemaAnn$0
				)
					),
					$contentAnn$0
				)
			}
		, "description", "Invalid credentials.", "responseCode", "401"
					),
					$responseAnn$0
				)
		,
				new AnnotationValue(
					"io.swagger.v3.oas.annotations.responses.ApiResponse",
					AnnotationUtil.mapOf(
						"content", new AnnotationValue[] {
				new AnnotationValue(
					"io.swagger.v3.oas.annotations.media.Content",
					AnnotationUtil.mapOf(
						"mediaType", "application/problem+json", "schema", 
				new AnnotationValue(
					"io.swagger.v3.oas.annotations.media.Schema",
					AnnotationUtil.mapOf(
						"implementation", problemClassValue()
					),
					$schemaAnn$0
				)
					),
					$contentAnn$0
				)
			}
		, "description", "Internal error.", "responseCode", "500"
					),
					$responseAnn$0
				)
			}
		)),
			(Map) AnnotationUtil.mapOf("io.micronaut.context.annotation.Executable", AnnotationUtil.internListOf("io.micronaut.http.annotation.HttpMethodMapping"), "io.micronaut.core.annotation.EntryPoint", AnnotationUtil.internListOf("io.micronaut.http.annotation.HttpMethodMapping"), "io.micronaut.http.annotation.HttpMethodMapping", AnnotationUtil.internListOf("io.micronaut.http.annotation.Get"), "io.micronaut.http.annotation.UriMapping", Collections.EMPTY_LIST), false, true)),
      "limits", Argument.of(CompletableFuture.class, "java.util.concurrent.CompletableFuture",null, new Argument[] {Argument.ofTypeVariable(LicenseLimits.class, "T")}), null, false, false),
      new AbstractExecutableMethodsDefinition.MethodReference(LicenseController.class, new AnnotationMetadataHierarchy($LicenseController$Definition$Reference.$ANNOTATION_METADATA, new DefaultAnnotationMetadata(
			Collections.EMPTY_MAP, Collections.EMPTY_MAP, (Map) AnnotationUtil.mapOf("io.micronaut.context.annotation.Executable", Collections.EMPTY_MAP, "io.micronaut.core.annotation.EntryPoint", Collections.EMPTY_MAP, "io.micronaut.http.annotation.HttpMethodMapping", AnnotationUtil.mapOf("value", "/infos"), "io.micronaut.http.annotation.UriMapping", AnnotationUtil.mapOf("value", "/infos"))
		,
			(Map) AnnotationUtil.mapOf("io.micronaut.http.annotation.Get", AnnotationUtil.mapOf("value", "/infos"), "io.micronaut.http.annotation.Produces", AnnotationUtil.mapOf("value", new String[]{"application/json","application/problem+json"}), "io.micronaut.security.annotation.Secured", AnnotationUtil.mapOf("value", new String[]{"isAuthenticated()"}), "io.swagger.v3.oas.annotations.Operation", AnnotationUtil.mapOf("description", "Get info fields of the current license.", "operationId", "infos", "summary", "Get license info"), "io.swagger.v3.oas.annotations.responses.ApiResponses", AnnotationUtil.mapOf("value", new AnnotationValue[] {
				new AnnotationValue(
					"io.swagger.v3.oas.annotations.responses.ApiResponse",
					AnnotationUtil.mapOf(
						"content", new AnnotationValue[] {
				new AnnotationValue(
					"io.swagger.v3.oas.annotations.media.Content",
					AnnotationUtil.mapOf(
						"mediaType", "application/jwt", "schema", 
				new AnnotationValue(
					"io.swagger.v3.oas.annotations.media.Schema",
					AnnotationUtil.mapOf(
						"implementation", infoClassValue()
					),
					$schemaAnn$0
				)
					),
					$contentAnn$0
				)
			}
		, "description", "License info fields.", "responseCode", "200"
					),
					$responseAnn$0
				)
		,
				new AnnotationValue(
					"io.swagger.v3.oas.annotations.responses.ApiResponse",
					AnnotationUtil.mapOf(
						"content", new AnnotationValue[] {
				new AnnotationValue(
					"io.swagger.v3.oas.annotations.media.Content",
					AnnotationUtil.mapOf(
						"mediaType", "application/problem+json", "schema", 
				new AnnotationValue(
					"io.swagger.v3.oas.annotations.media.Schema",
					AnnotationUtil.mapOf(
						"implementation", problemClassValue()
					),
					$schemaAnn$0
				)
					),
					$contentAnn$0
				)
			}
		, "description", "Invalid credentials.", "responseCode", "401"
					),
					$responseAnn$0
				)
		,
				new AnnotationValue(
					"io.swagger.v3.oas.annotations.responses.ApiResponse",
					AnnotationUtil.mapOf(
						"content", new AnnotationValue[] {
				new AnnotationValue(
					"io.swagger.v3.oas.annotations.media.Content",
					AnnotationUtil.mapOf(
						"mediaType", "application/problem+json", "schema", 
				new AnnotationValue(
					"io.swagger.v3.oas.annotations.media.Schema",
					AnnotationUtil.mapOf(
						"implementation", problemClassValue()
					),
					$schemaAnn$0
				)
					),
					$contentAnn$0
				)
			}
		, "description", "Internal error.", "responseCode", "500"
					),
					$responseAnn$0
				)
			}
		)),
			(Map) AnnotationUtil.mapOf("io.micronaut.context.annotation.Executable", AnnotationUtil.internListOf("io.micronaut.http.annotation.HttpMethodMapping"), "io.micronaut.core.annotation.EntryPoint", AnnotationUtil.internListOf("io.micronaut.http.annotation.HttpMethodMapping"), "io.micronaut.http.annotation.HttpMethodMapping", AnnotationUtil.internListOf("io.micronaut.http.annotation.Get"), "io.micronaut.http.annotation.UriMapping", Collections.EMPTY_LIST), false, true)),
      "infos", Argument.of(CompletableFuture.class, "java.util.concurrent.CompletableFuture",null, new Argument[] {Argument.ofTypeVariable(LicenseInfo.class, "T")}), null, false, false),
      new AbstractExecutableMethodsDefinition.MethodReference(LicenseController.class, new AnnotationMetadataHierarchy($LicenseController$Definition$Reference.$ANNOTATION_METADATA, new DefaultAnnotationMetadata(
			Collections.EMPTY_MAP, Collections.EMPTY_MAP, (Map) AnnotationUtil.mapOf("io.micronaut.context.annotation.Executable", Collections.EMPTY_MAP, "io.micronaut.core.annotation.EntryPoint", Collections.EMPTY_MAP, "io.micronaut.http.annotation.HttpMethodMapping", AnnotationUtil.mapOf("value", "/id"), "io.micronaut.http.annotation.UriMapping", AnnotationUtil.mapOf("value", "/id"))
		,
			(Map) AnnotationUtil.mapOf("io.micronaut.http.annotation.Get", AnnotationUtil.mapOf("value", "/id"), "io.micronaut.http.annotation.Produces", AnnotationUtil.mapOf("value", new String[]{"application/json","application/problem+json"}), "io.micronaut.security.annotation.Secured", AnnotationUtil.mapOf("value", new String[]{"isAuthenticated()"}), "io.swagger.v3.oas.annotations.Operation", AnnotationUtil.mapOf("description", "Get id of the current license.", "operationId", "id", "summary", "Get license id"), "io.swagger.v3.oas.annotations.responses.ApiResponses", AnnotationUtil.mapOf("value", new AnnotationValue[] {
				new AnnotationValue(
					"io.swagger.v3.oas.annotations.responses.ApiResponse",
					AnnotationUtil.mapOf(
						"content", new AnnotationValue[] {
				new AnnotationValue(
					"io.swagger.v3.oas.annotations.media.Content",
					AnnotationUtil.mapOf(
						"mediaType", "application/jwt", "schema", 
				new AnnotationValue(
					"io.swagger.v3.oas.annotations.media.Schema",
					AnnotationUtil.mapOf(
						"implementation", idClassValue()
					),
					$schemaAnn$0
				)
					),
					$contentAnn$0
				)
			}
		, "description", "License Id.", "responseCode", "200"
					),
					$responseAnn$0
				)
		,
				new AnnotationValue(
					"io.swagger.v3.oas.annotations.responses.ApiResponse",
					AnnotationUtil.mapOf(
						"content", new AnnotationValue[] {
				new AnnotationValue(
					"io.swagger.v3.oas.annotations.media.Content",
					AnnotationUtil.mapOf(
						"mediaType", "application/problem+json", "schema", 
				new AnnotationValue(
					"io.swagger.v3.oas.annotations.media.Schema",
					AnnotationUtil.mapOf(
						"implementation", problemClassValue()
					),
					$schemaAnn$0
				)
					),
					$contentAnn$0
				)
			}
		, "description", "Invalid credentials.", "responseCode", "401"
					),
					$responseAnn$0
				)
		,
				new AnnotationValue(
					"io.swagger.v3.oas.annotations.responses.ApiResponse",
					AnnotationUtil.mapOf(
						"content", new AnnotationValue[] {
				new AnnotationValue(
					"io.swagger.v3.oas.annotations.media.Content",
					AnnotationUtil.mapOf(
						"mediaType", "application/problem+json", "schema", 
				new AnnotationValue(
					"io.swagger.v3.oas.annotations.media.Schema",
					AnnotationUtil.mapOf(
						"implementation", problemClassValue()
					),
					$schemaAnn$0
				)
					),
					$contentAnn$0
				)
			}
		, "description", "Internal error.", "responseCode", "500"
					),
					$responseAnn$0
				)
			}
		)),
			(Map) AnnotationUtil.mapOf("io.micronaut.context.annotation.Executable", AnnotationUtil.internListOf("io.micronaut.http.annotation.HttpMethodMapping"), "io.micronaut.core.annotation.EntryPoint", AnnotationUtil.internListOf("io.micronaut.http.annotation.HttpMethodMapping"), "io.micronaut.http.annotation.HttpMethodMapping", AnnotationUtil.internListOf("io.micronaut.http.annotation.Get"), "io.micronaut.http.annotation.UriMapping", Collections.EMPTY_LIST), false, true)),
      "id", Argument.of(CompletableFuture.class, "java.util.concurrent.CompletableFuture",null, new Argument[] {Argument.ofTypeVariable(LicenseId.class, "T")}), null, false, false),
      new AbstractExecutableMethodsDefinition.MethodReference(LicenseController.class, new AnnotationMetadataHierarchy($LicenseController$Definition$Reference.$ANNOTATION_METADATA, new DefaultAnnotationMetadata(
			Collections.EMPTY_MAP, Collections.EMPTY_MAP, (Map) AnnotationUtil.mapOf("io.micronaut.context.annotation.Executable", Collections.EMPTY_MAP, "io.micronaut.core.annotation.EntryPoint", Collections.EMPTY_MAP, "io.micronaut.http.annotation.HttpMethodMapping", Collections.EMPTY_MAP)
		,
			(Map) AnnotationUtil.mapOf("io.micronaut.http.annotation.Get", Collections.EMPTY_MAP, "io.micronaut.http.annotation.Produces", AnnotationUtil.mapOf("value", new String[]{"application/json","application/problem+json"}), "io.micronaut.security.annotation.Secured", AnnotationUtil.mapOf("value", new String[]{"isAuthenticated()"}), "io.swagger.v3.oas.annotations.Operation", AnnotationUtil.mapOf("description", "Get current license.", "operationId", "id", "summary", "Get license"), "io.swagger.v3.oas.annotations.responses.ApiResponses", AnnotationUtil.mapOf("value", new AnnotationValue[] {
				new AnnotationValue(
					"io.swagger.v3.oas.annotations.responses.ApiResponse",
					AnnotationUtil.mapOf(
						"content", new AnnotationValue[] {
				new AnnotationValue(
					"io.swagger.v3.oas.annotations.media.Content",
					AnnotationUtil.mapOf(
						"mediaType", "application/jwt", "schema", 
				new AnnotationValue(
					"io.swagger.v3.oas.annotations.media.Schema",
					AnnotationUtil.mapOf(
						"implementation", licenseClassValue()
					),
					$schemaAnn$0
				)
					),
					$contentAnn$0
				)
			}
		, "description", "License.", "responseCode", "200"
					),
					$responseAnn$0
				)
		,
				new AnnotationValue(
					"io.swagger.v3.oas.annotations.responses.ApiResponse",
					AnnotationUtil.mapOf(
						"content", new AnnotationValue[] {
				new AnnotationValue(
					"io.swagger.v3.oas.annotations.media.Content",
					AnnotationUtil.mapOf(
						"mediaType", "application/problem+json", "schema", 
				new AnnotationValue(
					"io.swagger.v3.oas.annotations.media.Schema",
					AnnotationUtil.mapOf(
						"implementation", problemClassValue()
					),
					$schemaAnn$0
				)
					),
					$contentAnn$0
				)
			}
		, "description", "Invalid credentials.", "responseCode", "401"
					),
					$responseAnn$0
				)
		,
				new AnnotationValue(
					"io.swagger.v3.oas.annotations.responses.ApiResponse",
					AnnotationUtil.mapOf(
						"content", new AnnotationValue[] {
				new AnnotationValue(
					"io.swagger.v3.oas.annotations.media.Content",
					AnnotationUtil.mapOf(
						"mediaType", "application/problem+json", "schema", 
				new AnnotationValue(
					"io.swagger.v3.oas.annotations.media.Schema",
					AnnotationUtil.mapOf(
						"implementation", problemClassValue()
					),
					$schemaAnn$0
				)
					),
					$contentAnn$0
				)
			}
		, "description", "Internal error.", "responseCode", "500"
					),
					$responseAnn$0
				)
			}
		)),
			(Map) AnnotationUtil.mapOf("io.micronaut.context.annotation.Executable", AnnotationUtil.internListOf("io.micronaut.http.annotation.HttpMethodMapping"), "io.micronaut.core.annotation.EntryPoint", AnnotationUtil.internListOf("io.micronaut.http.annotation.HttpMethodMapping"), "io.micronaut.http.annotation.HttpMethodMapping", AnnotationUtil.internListOf("io.micronaut.http.annotation.Get")), false, true)),
      "get", Argument.of(CompletableFuture.class, "java.util.concurrent.CompletableFuture",null, new Argument[] {Argument.ofTypeVariable(License.class, "T")}), null, false, false),
      new AbstractExecutableMethodsDefinition.MethodReference(LicenseController.class, new AnnotationMetadataHierarchy($LicenseController$Definition$Reference.$ANNOTATION_METADATA, new DefaultAnnotationMetadata(
			Collections.EMPTY_MAP, Collections.EMPTY_MAP, (Map) AnnotationUtil.mapOf("io.micronaut.context.annotation.Executable", Collections.EMPTY_MAP, "io.micronaut.core.annotation.EntryPoint", Collections.EMPTY_MAP, "io.micronaut.http.annotation.HttpMethodMapping", Collections.EMPTY_MAP)
		,
			(Map) AnnotationUtil.mapOf("io.micronaut.http.annotation.Post", Collections.EMPTY_MAP, "io.micronaut.http.annotation.Produces", AnnotationUtil.mapOf("value", new String[]{"application/json","application/problem+json"}), "io.micronaut.security.annotation.Secured", AnnotationUtil.mapOf("value", new String[]{"isAuthenticated()"}), "io.swagger.v3.oas.annotations.Operation", AnnotationUtil.mapOf("description", "Applies provided license.", "operationId", "applyNewLicense", "summary", "Apply new License"), "io.swagger.v3.oas.annotations.responses.ApiResponses", AnnotationUtil.mapOf("value", new AnnotationValue[] {
				new AnnotationValue(
					"io.swagger.v3.oas.annotations.responses.ApiResponse",
					AnnotationUtil.mapOf(
						"responseCode", "200"
					),
					$responseAnn$0
				)
		,
				new AnnotationValue(
					"io.swagger.v3.oas.annotations.responses.ApiResponse",
					AnnotationUtil.mapOf(
						"content", new AnnotationValue[] {
				new AnnotationValue(
					"io.swagger.v3.oas.annotations.media.Content",
					AnnotationUtil.mapOf(
						"mediaType", "application/problem+json", "schema", 
				new AnnotationValue(
					"io.swagger.v3.oas.annotations.media.Schema",
					AnnotationUtil.mapOf(
						"implementation", problemClassValue()
					),
					$schemaAnn$0
				)
					),
					$contentAnn$0
				)
			}
		, "description", "Invalid license provided.", "responseCode", "400"
					),
					$responseAnn$0
				)
		,
				new AnnotationValue(
					"io.swagger.v3.oas.annotations.responses.ApiResponse",
					AnnotationUtil.mapOf(
						"content", new AnnotationValue[] {
				new AnnotationValue(
					"io.swagger.v3.oas.annotations.media.Content",
					AnnotationUtil.mapOf(
						"mediaType", "application/problem+json", "schema", 
				new AnnotationValue(
					"io.swagger.v3.oas.annotations.media.Schema",
					AnnotationUtil.mapOf(
						"implementation", problemClassValue()
					),
					$schemaAnn$0
				)
					),
					$contentAnn$0
				)
			}
		, "description", "Invalid credentials.", "responseCode", "401"
					),
					$responseAnn$0
				)
		,
				new AnnotationValue(
					"io.swagger.v3.oas.annotations.responses.ApiResponse",
					AnnotationUtil.mapOf(
						"content", new AnnotationValue[] {
				new AnnotationValue(
					"io.swagger.v3.oas.annotations.media.Content",
					AnnotationUtil.mapOf(
						"mediaType", "application/problem+json", "schema", 
				new AnnotationValue(
					"io.swagger.v3.oas.annotations.media.Schema",
					AnnotationUtil.mapOf(
						"implementation", problemClassValue()
					),
					$schemaAnn$0
				)
					),
					$contentAnn$0
				)
			}
		, "description", "Insufficient privileges.", "responseCode", "403"
					),
					$responseAnn$0
				)
		,
				new AnnotationValue(
					"io.swagger.v3.oas.annotations.responses.ApiResponse",
					AnnotationUtil.mapOf(
						"content", new AnnotationValue[] {
				new AnnotationValue(
					"io.swagger.v3.oas.annotations.media.Content",
					AnnotationUtil.mapOf(
						"mediaType", "application/problem+json", "schema", 
				new AnnotationValue(
					"io.swagger.v3.oas.annotations.media.Schema",
					AnnotationUtil.mapOf(
						"implementation", problemClassValue()
					),
					$schemaAnn$0
				)
					),
					$contentAnn$0
				)
			}
		, "description", "Internal error.", "responseCode", "500"
					),
					$responseAnn$0
				)
			}
		)),
			(Map) AnnotationUtil.mapOf("io.micronaut.context.annotation.Executable", AnnotationUtil.internListOf("io.micronaut.http.annotation.HttpMethodMapping"), "io.micronaut.core.annotation.EntryPoint", AnnotationUtil.internListOf("io.micronaut.http.annotation.HttpMethodMapping"), "io.micronaut.http.annotation.HttpMethodMapping", AnnotationUtil.internListOf("io.micronaut.http.annotation.Post")), false, true)),
      "post", Argument.of(CompletableFuture.class, "java.util.concurrent.CompletableFuture",null, new Argument[] {Argument.ofTypeVariable(Void.class, "T")}), new Argument[] {
        Argument.of(License.class, "licenseInfo", new DefaultAnnotationMetadata(
			Collections.EMPTY_MAP, Collections.EMPTY_MAP, (Map) AnnotationUtil.mapOf("io.micronaut.core.bind.annotation.Bindable", Collections.EMPTY_MAP)
		,
			(Map) AnnotationUtil.mapOf("io.micronaut.http.annotation.Body", Collections.EMPTY_MAP), 
			(Map) AnnotationUtil.mapOf(
				"io.micronaut.core.bind.annotation.Bindable", 
		AnnotationUtil.internListOf(
			"io.micronaut.http.annotation.Body"
		)

			)
, false, true), null),
      }, false, false),
      new AbstractExecutableMethodsDefinition.MethodReference(LicenseController.class, new AnnotationMetadataHierarchy($LicenseController$Definition$Reference.$ANNOTATION_METADATA, new DefaultAnnotationMetadata(
			Collections.EMPTY_MAP, Collections.EMPTY_MAP, (Map) AnnotationUtil.mapOf("io.micronaut.context.annotation.Executable", Collections.EMPTY_MAP, "io.micronaut.core.annotation.EntryPoint", Collections.EMPTY_MAP, "io.micronaut.http.annotation.HttpMethodMapping", AnnotationUtil.mapOf("value", "/raw"), "io.micronaut.http.annotation.UriMapping", AnnotationUtil.mapOf("value", "/raw"))
		,
			(Map) AnnotationUtil.mapOf("io.micronaut.http.annotation.Consumes", AnnotationUtil.mapOf("value", new String[]{"text/plain"}), "io.micronaut.http.annotation.Post", AnnotationUtil.mapOf("value", "/raw"), "io.micronaut.http.annotation.Produces", AnnotationUtil.mapOf("value", new String[]{"application/json","application/problem+json"}), "io.micronaut.security.annotation.Secured", AnnotationUtil.mapOf("value", new String[]{"isAuthenticated()"}), "io.swagger.v3.oas.annotations.Operation", AnnotationUtil.mapOf("description", "Applies provided license", "operationId", "applyNewLicenseRaw", "summary", "Apply new License"), "io.swagger.v3.oas.annotations.responses.ApiResponses", AnnotationUtil.mapOf("value", new AnnotationValue[] {
				new AnnotationValue(
					"io.swagger.v3.oas.annotations.responses.ApiResponse",
					AnnotationUtil.mapOf(
						"responseCode", "200"
					),
					$responseAnn$0
				)
		,
				new AnnotationValue(
					"io.swagger.v3.oas.annotations.responses.ApiResponse",
					AnnotationUtil.mapOf(
						"content", new AnnotationValue[] {
				new AnnotationValue(
					"io.swagger.v3.oas.annotations.media.Content",
					AnnotationUtil.mapOf(
						"mediaType", "application/problem+json", "schema", 
				new AnnotationValue(
					"io.swagger.v3.oas.annotations.media.Schema",
					AnnotationUtil.mapOf(
						"implementation", problemClassValue()
					),
					$schemaAnn$0
				)
					),
					$contentAnn$0
				)
			}
		, "description", "Invalid license provided.", "responseCode", "400"
					),
					$responseAnn$0
				)
		,
				new AnnotationValue(
					"io.swagger.v3.oas.annotations.responses.ApiResponse",
					AnnotationUtil.mapOf(
						"content", new AnnotationValue[] {
				new AnnotationValue(
					"io.swagger.v3.oas.annotations.media.Content",
					AnnotationUtil.mapOf(
						"mediaType", "application/problem+json", "schema", 
				new AnnotationValue(
					"io.swagger.v3.oas.annotations.media.Schema",
					AnnotationUtil.mapOf(
						"implementation", problemClassValue()
					),
					$schemaAnn$0
				)
					),
					$contentAnn$0
				)
			}
		, "description", "Invalid credentials.", "responseCode", "401"
					),
					$responseAnn$0
				)
		,
				new AnnotationValue(
					"io.swagger.v3.oas.annotations.responses.ApiResponse",
					AnnotationUtil.mapOf(
						"content", new AnnotationValue[] {
				new AnnotationValue(
					"io.swagger.v3.oas.annotations.media.Content",
					AnnotationUtil.mapOf(
						"mediaType", "application/problem+json", "schema", 
				new AnnotationValue(
					"io.swagger.v3.oas.annotations.media.Schema",
					AnnotationUtil.mapOf(
						"implementation", problemClassValue()
					),
					$schemaAnn$0
				)
					),
					$contentAnn$0
				)
			}
		, "description", "Insufficient privileges.", "responseCode", "403"
					),
					$responseAnn$0
				)
		,
				new AnnotationValue(
					"io.swagger.v3.oas.annotations.responses.ApiResponse",
					AnnotationUtil.mapOf(
						"content", new AnnotationValue[] {
				new AnnotationValue(
					"io.swagger.v3.oas.annotations.media.Content",
					AnnotationUtil.mapOf(
						"mediaType", "application/problem+json", "schema", 
				new AnnotationValue(
					"io.swagger.v3.oas.annotations.media.Schema",
					AnnotationUtil.mapOf(
						"implementation", problemClassValue()
					),
					$schemaAnn$0
				)
					),
					$contentAnn$0
				)
			}
		, "description", "Internal error.", "responseCode", "500"
					),
					$responseAnn$0
				)
			}
		)),
			(Map) AnnotationUtil.mapOf("io.micronaut.context.annotation.Executable", AnnotationUtil.internListOf("io.micronaut.http.annotation.HttpMethodMapping"), "io.micronaut.core.annotation.EntryPoint", AnnotationUtil.internListOf("io.micronaut.http.annotation.HttpMethodMapping"), "io.micronaut.http.annotation.HttpMethodMapping", AnnotationUtil.internListOf("io.micronaut.http.annotation.Post"), "io.micronaut.http.annotation.UriMapping", Collections.EMPTY_LIST), false, true)),
      "postRaw", Argument.of(CompletableFuture.class, "java.util.concurrent.CompletableFuture",null, new Argument[] {Argument.ofTypeVariable(Void.class, "T")}), new Argument[] {
        Argument.of(String.class, "license", new DefaultAnnotationMetadata(
			Collections.EMPTY_MAP, Collections.EMPTY_MAP, (Map) AnnotationUtil.mapOf("io.micronaut.core.bind.annotation.Bindable", Collections.EMPTY_MAP)
		,
			(Map) AnnotationUtil.mapOf("io.micronaut.http.annotation.Body", Collections.EMPTY_MAP), 
			(Map) AnnotationUtil.mapOf(
				"io.micronaut.core.bind.annotation.Bindable", 
		AnnotationUtil.internListOf(
			"io.micronaut.http.annotation.Body"
		)

			)
, false, true), null),
      }, false, false)
    };
  }
  
  static AnnotationClassValue featureSetClassValue() {
    try {
      return new AnnotationClassValue(LicenseFeatureSet.class);
    } catch (Throwable e) {
      return new AnnotationClassValue("org.apache.ignite.internal.rest.api.license.LicenseFeatureSet");
    }
  }
  
  static AnnotationClassValue problemClassValue() {
    try {
      return new AnnotationClassValue(Problem.class);
    } catch (Throwable e) {
      return new AnnotationClassValue("org.apache.ignite.internal.rest.api.Problem");
    }
  }
  
  static AnnotationClassValue limitsClassValue() {
    try {
      return new AnnotationClassValue(LicenseLimits.class);
    } catch (Throwable e) {
      return new AnnotationClassValue("org.apache.ignite.internal.rest.api.license.LicenseLimits");
    }
  }
  
  static AnnotationClassValue infoClassValue() {
    try {
      return new AnnotationClassValue(LicenseInfo.class);
    } catch (Throwable e) {
      return new AnnotationClassValue("org.apache.ignite.internal.rest.api.license.LicenseInfo");
    }
  }
  
  static AnnotationClassValue idClassValue() {
    try {
      return new AnnotationClassValue(LicenseId.class);
    } catch (Throwable e) {
      return new AnnotationClassValue("org.apache.ignite.internal.rest.api.license.LicenseId");
    }
  }
  
  static AnnotationClassValue licenseClassValue() {
    try {
      return new AnnotationClassValue(License.class);
    } catch (Throwable e) {
      return new AnnotationClassValue("org.apache.ignite.internal.rest.api.license.License");
    }
  }
  
  
  public $LicenseController$Definition$Exec() {
    super($METHOD_REFERENCES);
  }
  
  protected final Object dispatch(int index, Object inst, Object[] args) {
    switch (index) {
      case 0:
        return ((LicenseController)inst).features();
      case 1:
        return ((LicenseController)inst).limits();
      case 2:
        return ((LicenseController)inst).infos();
      case 3:
        return ((LicenseController)inst).id();
      case 4:
        return ((LicenseController)inst).get();
      case 5:
        return ((LicenseController)inst).post((License) args[0]);
      case 6:
        return ((LicenseController)inst).postRaw((String) args[0]);
      default: throw unknownDispatchAtIndexException(index);
    }
  }
  
  protected final Method getTargetMethodByIndex(int index) {
    switch (index) {
      case 0:
        return ReflectionUtils.getRequiredMethod(LicenseController.class, "features", ReflectionUtils.EMPTY_CLASS_ARRAY);
      case 1:
        return ReflectionUtils.getRequiredMethod(LicenseController.class, "limits", ReflectionUtils.EMPTY_CLASS_ARRAY);
      case 2:
        return ReflectionUtils.getRequiredMethod(LicenseController.class, "infos", ReflectionUtils.EMPTY_CLASS_ARRAY);
      case 3:
        return ReflectionUtils.getRequiredMethod(LicenseController.class, "id", ReflectionUtils.EMPTY_CLASS_ARRAY);
      case 4:
        return ReflectionUtils.getRequiredMethod(LicenseController.class, "get", ReflectionUtils.EMPTY_CLASS_ARRAY);
      case 5:
        return ReflectionUtils.getRequiredMethod(LicenseController.class, "post", new Class[] {License.class});
      case 6:
        return ReflectionUtils.getRequiredMethod(LicenseController.class, "postRaw", new Class[] {String.class});
    }
    throw unknownDispatchAtIndexException(index);
  }

  
  protected final ExecutableMethod getMethod(String method, Class[] paramTypes) {
    switch (method) {
      case "features":
        if (methodAtIndexMatches(0,method,paramTypes)) {
          return getExecutableMethodByIndex(0);
        }
        break;
      case "limits":
        if (methodAtIndexMatches(1,method,paramTypes)) {
          return getExecutableMethodByIndex(1);
        }
        break;
      case "infos":
        if (methodAtIndexMatches(2,method,paramTypes)) {
          return getExecutableMethodByIndex(2);
        }
        break;
      case "id":
        if (methodAtIndexMatches(3,method,paramTypes)) {
          return getExecutableMethodByIndex(3);
        }
        break;
      case "get":
        if (methodAtIndexMatches(4,method,paramTypes)) {
          return getExecutableMethodByIndex(4);
        }
        break;
      case "post":
        if (methodAtIndexMatches(5,method,paramTypes)) {
          return getExecutableMethodByIndex(5);
        }
        break;
      case "postRaw":
        if (methodAtIndexMatches(6,method,paramTypes)) {
          return getExecutableMethodByIndex(6);
        }
        break;
    }
    return null;
  }
}
