package org.renvano.internal.rest.recovery.pitr;

import io.micronaut.context.AbstractExecutableMethodsDefinition;
import io.micronaut.context.AbstractExecutableMethodsDefinition.MethodReference;
import io.micronaut.core.annotation.AnnotationClassValue;
import io.micronaut.core.annotation.AnnotationMetadata;
import io.micronaut.core.annotation.AnnotationUtil;
import io.micronaut.core.annotation.AnnotationValue;
import io.micronaut.core.annotation.Generated;
import io.micronaut.core.reflect.ReflectionUtils;
import io.micronaut.core.type.Argument;
import io.micronaut.inject.annotation.AnnotationMetadataHierarchy;
import io.micronaut.inject.annotation.AnnotationMetadataSupport;
import io.micronaut.inject.annotation.DefaultAnnotationMetadata;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import org.apache.ignite.internal.rest.api.Problem;
import org.apache.ignite.internal.rest.api.recovery.pitr.TablesRecoveryRequest;
import org.apache.ignite.internal.rest.api.recovery.pitr.TablesRecoveryResponse;
import org.apache.ignite.internal.rest.api.recovery.pitr.TablesRecoveryStateResponse;

@Generated
final class $PitrApiController$Definition$Exec extends AbstractExecutableMethodsDefinition {
  private static final AbstractExecutableMethodsDefinition.MethodReference[] methodReferences;

  static {
    Map apiResponseDefaults;
    Map schemaDefaults;
    Map contentDefaults;
    Map parameterDefaults;
    methodReferences = new AbstractExecutableMethodsDefinition.MethodReference[]{new AbstractExecutableMethodsDefinition.MethodReference(PitrApiController.class, new AnnotationMetadataHierarchy(new AnnotationMetadata[]{$PitrApiController$Definition$Reference.$ANNOTATION_METADATA, new DefaultAnnotationMetadata(Collections.EMPTY_MAP, Collections.EMPTY_MAP, (Map) AnnotationUtil.mapOf("io.micronaut.context.annotation.Executable", Collections.EMPTY_MAP, "io.micronaut.core.annotation.EntryPoint", Collections.EMPTY_MAP, "io.micronaut.http.annotation.HttpMethodMapping", Collections.EMPTY_MAP), (Map) AnnotationUtil.mapOf("io.micronaut.http.annotation.Consumes", (Map) AnnotationUtil.mapOf("value", new String[]{"application/json"}), "io.micronaut.http.annotation.Post", Collections.EMPTY_MAP, "io.micronaut.http.annotation.Produces", (Map) AnnotationUtil.mapOf("value", new String[]{"application/json", "application/problem+json"}), "io.swagger.v3.oas.annotations.Operation", (Map) AnnotationUtil.mapOf("description", "Start a recovery process for tables.", "operationId", "recoverTables"), "io.swagger.v3.oas.annotations.responses.ApiResponses", (Map) AnnotationUtil.mapOf("value", new AnnotationValue[]{new AnnotationValue("io.swagger.v3.oas.annotations.responses.ApiResponse", (Map) AnnotationUtil.mapOf("description", "Recovery process started.", "responseCode", "200"), apiResponseDefaults = AnnotationMetadataSupport.getDefaultValues("io.swagger.v3.oas.annotations.responses.ApiResponse")), new AnnotationValue("io.swagger.v3.oas.annotations.responses.ApiResponse", (Map) AnnotationUtil.mapOf("content", new AnnotationValue[]{new AnnotationValue("io.swagger.v3.oas.annotations.media.Content", (Map) AnnotationUtil.mapOf("mediaType", "application/problem+json", "schema", new AnnotationValue("io.swagger.v3.oas.annotations.media.Schema", (Map) AnnotationUtil.mapOf("implementation", loadProblemClassValue()), schemaDefaults = AnnotationMetadataSupport.getDefaultValues("io.swagger.v3.oas.annotations.media.Schema"))), contentDefaults = AnnotationMetadataSupport.getDefaultValues("io.swagger.v3.oas.annotations.media.Content"))}, "description", "Internal error.", "responseCode", "500"), apiResponseDefaults), new AnnotationValue("io.swagger.v3.oas.annotations.responses.ApiResponse", (Map) AnnotationUtil.mapOf("content", new AnnotationValue[]{new AnnotationValue("io.swagger.v3.oas.annotations.media.Content", (Map) AnnotationUtil.mapOf("mediaType", "application/problem+json", "schema", new AnnotationValue("io.swagger.v3.oas.annotations.media.Schema", (Map) AnnotationUtil.mapOf("implementation", loadProblemClassValue()), schemaDefaults)), contentDefaults)}, "description", "Bad request.", "responseCode", "400"), apiResponseDefaults)})), (Map) AnnotationUtil.mapOf("io.micronaut.context.annotation.Executable", AnnotationUtil.internListOf("io.micronaut.http.annotation.HttpMethodMapping"), "io.micronaut.core.annotation.EntryPoint", AnnotationUtil.internListOf("io.micronaut.http.annotation.HttpMethodMapping"), "io.micronaut.http.annotation.HttpMethodMapping", AnnotationUtil.internListOf("io.micronaut.http.annotation.Post")), false, true)}), "recoverTables", Argument.of(CompletableFuture.class, "java.util.concurrent.CompletableFuture", null, 
new Argument[]{Argument.ofTypeVariable(TablesRecoveryResponse.class, "T")}), new Argument[]{Argument.of(TablesRecoveryRequest.class, "request", new DefaultAnnotationMetadata(Collections.EMPTY_MAP, Collections.EMPTY_MAP, (Map) AnnotationUtil.mapOf("io.micronaut.core.bind.annotation.Bindable", Collections.EMPTY_MAP), (Map) AnnotationUtil.mapOf("io.micronaut.http.annotation.Body", Collections.EMPTY_MAP), (Map) AnnotationUtil.mapOf("io.micronaut.core.bind.annotation.Bindable", AnnotationUtil.internListOf("io.micronaut.http.annotation.Body")), false, true), null)}, false, false), new AbstractExecutableMethodsDefinition.MethodReference(PitrApiController.class, new AnnotationMetadataHierarchy(new AnnotationMetadata[]{$PitrApiController$Definition$Reference.$ANNOTATION_METADATA, new DefaultAnnotationMetadata(Collections.EMPTY_MAP, Collections.EMPTY_MAP, (Map) AnnotationUtil.mapOf("io.micronaut.context.annotation.Executable", Collections.EMPTY_MAP, "io.micronaut.core.annotation.EntryPoint", Collections.EMPTY_MAP, "io.micronaut.http.annotation.HttpMethodMapping", (Map) AnnotationUtil.mapOf("value", "state/{recoveryId}"), "io.micronaut.http.annotation.UriMapping", (Map) AnnotationUtil.mapOf("value", "state/{recoveryId}")), (Map) AnnotationUtil.mapOf("io.micronaut.http.annotation.Consumes", (Map) AnnotationUtil.mapOf("value", new String[]{"application/json"}), "io.micronaut.http.annotation.Get", (Map) AnnotationUtil.mapOf("value", "state/{recoveryId}"), "io.micronaut.http.annotation.Produces", (Map) AnnotationUtil.mapOf("value", new String[]{"application/json", "application/problem+json"}), "io.swagger.v3.oas.annotations.Operation", (Map) AnnotationUtil.mapOf("description", "Get a state of recovery process for tables.", "operationId", "getTablesRecoveryState"), "io.swagger.v3.oas.annotations.responses.ApiResponses", (Map) AnnotationUtil.mapOf("value", new AnnotationValue[]{new AnnotationValue("io.swagger.v3.oas.annotations.responses.ApiResponse", (Map) AnnotationUtil.mapOf("description", "Recovery process started.", "responseCode", "200"), apiResponseDefaults), new AnnotationValue("io.swagger.v3.oas.annotations.responses.ApiResponse", (Map) AnnotationUtil.mapOf("content", new AnnotationValue[]{new AnnotationValue("io.swagger.v3.oas.annotations.media.Content", (Map) AnnotationUtil.mapOf("mediaType", "application/problem+json", "schema", new AnnotationValue("io.swagger.v3.oas.annotations.media.Schema", (Map) AnnotationUtil.mapOf("implementation", loadProblemClassValue()), schemaDefaults)), contentDefaults)}, "description", "Internal error.", "responseCode", "500"), apiResponseDefaults), new AnnotationValue("io.swagger.v3.oas.annotations.responses.ApiResponse", (Map) AnnotationUtil.mapOf("content", new AnnotationValue[]{new AnnotationValue("io.swagger.v3.oas.annotations.media.Content", (Map) AnnotationUtil.mapOf("mediaType", "application/problem+json", "schema", new AnnotationValue("io.swagger.v3.oas.annotations.media.Schema", (Map) AnnotationUtil.mapOf("implementation", loadProblemClassValue()), schemaDefaults)), contentDefaults)}, "description", "Bad request.", "responseCode", "400"), apiResponseDefaults)})), (Map) AnnotationUtil.mapOf("io.micronaut.context.annotation.Executable", AnnotationUtil.internListOf("io.micronaut.http.annotation.HttpMethodMapping"), "io.micronaut.core.annotation.EntryPoint", AnnotationUtil.internListOf("io.micronaut.http.annotation.HttpMethodMapping"), "io.micronaut.http.annotation.HttpMethodMapping", AnnotationUtil.internListOf("io.micronaut.http.annotation.Get"), "io.micronaut.http.annotation.UriMapping", Collections.EMPTY_LIST), false, true)}), "getTablesRecoveryState", Argument.of(CompletableFuture.class, "java.util.concurrent.CompletableFuture", null, 
new Argument[]{Argument.ofTypeVariable(TablesRecoveryStateResponse.class, "T")}), new Argument[]{Argument.of(String.class, "recoveryId", new DefaultAnnotationMetadata(Collections.EMPTY_MAP, Collections.EMPTY_MAP, (Map) AnnotationUtil.mapOf("io.micronaut.core.bind.annotation.Bindable", (Map) AnnotationUtil.mapOf("value", "recoveryId")), (Map) AnnotationUtil.mapOf("io.micronaut.http.annotation.PathVariable", (Map) AnnotationUtil.mapOf("name", "recoveryId", "value", "recoveryId"), "io.swagger.v3.oas.annotations.Parameters", (Map) AnnotationUtil.mapOf("value", new AnnotationValue[]{new AnnotationValue("io.swagger.v3.oas.annotations.Parameter", (Map) AnnotationUtil.mapOf("description", "Recovery ID.", "required", true), parameterDefaults = AnnotationMetadataSupport.getDefaultValues("io.swagger.v3.oas.annotations.Parameter"))})), (Map) AnnotationUtil.mapOf("io.micronaut.core.bind.annotation.Bindable", AnnotationUtil.internListOf("io.micronaut.http.annotation.PathVariable")), false, true), null)}, false, false)};
  }

  // Falls back to the class name when the class itself cannot be loaded.
  static AnnotationClassValue loadProblemClassValue() {
    try {
      return new AnnotationClassValue(Problem.class);
    } catch (Throwable ex) {
      return new AnnotationClassValue("org.apache.ignite.internal.rest.api.Problem");
    }
  }

  public $PitrApiController$Definition$Exec() {
    super(methodReferences);
  }

  protected final Object dispatch(int methodIndex, Object bean, Object[] args) {
    switch (methodIndex) {
      case 0:
      return ((PitrApiController)bean).recoverTables((TablesRecoveryRequest)args[0]);

      case 1:
      return ((PitrApiController)bean).getTablesRecoveryState((String)args[0]);
    }

    throw unknownDispatchAtIndexException(methodIndex);
  }

  protected final Method getTargetMethodByIndex(int methodIndex) {
    switch (methodIndex) {
      case 0:
      return ReflectionUtils.getRequiredMethod(PitrApiController.class, "recoverTables", new Class[]{TablesRecoveryRequest.class});

      case 1:
      return ReflectionUtils.getRequiredMethod(PitrApiController.class, "getTablesRecoveryState", new Class[]{String.class});
    }

    throw unknownDispatchAtIndexException(methodIndex);
  }
}
