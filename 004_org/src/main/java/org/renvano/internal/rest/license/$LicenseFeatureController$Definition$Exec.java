package org.renvano.internal.rest.license;

import io.micronaut.context.AbstractExecutableMethodsDefinition;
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
import org.apache.ignite.internal.rest.api.license.LicenseFeatureSet;

@Generated
final class $LicenseFeatureController$Definition$Exec extends AbstractExecutableMethodsDefinition {
  static {
    Map schemaDefaults;
    Map contentDefaults;
    Map apiResponseDefaults;
    METHODS_REFERENCES = new AbstractExecutableMethodsDefinition.MethodReference[] {new AbstractExecutableMethodsDefinition.MethodReference(LicenseFeatureController.class,
        new AnnotationMetadataHierarchy(new AnnotationMetadata[] {$LicenseFeatureController$Definition$Reference.$ANNOTATION_METADATA,
        new DefaultAnnotationMetadata(Collections.EMPTY_MAP, Collections.EMPTY_MAP,
        (Map) AnnotationUtil.mapOf("io.micronaut.context.annotation.Executable", Collections.EMPTY_MAP,
        "io.micronaut.core.annotation.EntryPoint", Collections.EMPTY_MAP,
        "io.micronaut.http.annotation.HttpMethodMapping", AnnotationUtil.mapOf("value", "/features"),
        "io.micronaut.http.annotation.UriMapping", AnnotationUtil.mapOf("value", "/features")),
        (Map) AnnotationUtil.mapOf("io.micronaut.http.annotation.Get", AnnotationUtil.mapOf("value", "/features"),
        "io.micronaut.http.annotation.Produces",
        AnnotationUtil.mapOf("value", new String[] {"application/json", "application/problem+json"}),
        "io.micronaut.security.annotation.Secured",
        AnnotationUtil.mapOf("value", new String[] {"isAuthenticated()"}),
        "io.swagger.v3.oas.annotations.Operation",
        AnnotationUtil.mapOf("description", "Get license features available to user.", "operationId",
        "features", "summary", "Get license features"), "io.swagger.v3.oas.annotations.responses.ApiResponses",
        AnnotationUtil.mapOf("value",
        new AnnotationValue[] {new AnnotationValue("io.swagger.v3.oas.annotations.responses.ApiResponse",
        AnnotationUtil.mapOf("content",
        new AnnotationValue[] {new AnnotationValue("io.swagger.v3.oas.annotations.media.Content",
        AnnotationUtil.mapOf("mediaType", "application/jwt", "schema",
        new AnnotationValue("io.swagger.v3.oas.annotations.media.Schema",
        AnnotationUtil.mapOf("implementation", loadLicenseFeatureSetClass()),
        schemaDefaults = AnnotationMetadataSupport.getDefaultValues("io.swagger.v3.oas.annotations.media.Schema"))),
        contentDefaults = AnnotationMetadataSupport.getDefaultValues("io.swagger.v3.oas.annotations.media.Content"))},
        "description", "License features set.", "responseCode", "200"),
        apiResponseDefaults = AnnotationMetadataSupport.getDefaultValues("io.swagger.v3.oas.annotations.responses.ApiResponse")),
        new AnnotationValue("io.swagger.v3.oas.annotations.responses.ApiResponse",
        AnnotationUtil.mapOf("content",
        new AnnotationValue[] {new AnnotationValue("io.swagger.v3.oas.annotations.media.Content",
        AnnotationUtil.mapOf("mediaType", "application/problem+json", "schema",
        new AnnotationValue("io.swagger.v3.oas.annotations.media.Schema",
        AnnotationUtil.mapOf("implementation", loadProblemClass()), schemaDefaults)),
        contentDefaults)}, "description", "Invalid credentials.", "responseCode", "401"), apiResponseDefaults),
        new AnnotationValue("io.swagger.v3.oas.annotations.responses.ApiResponse",
        AnnotationUtil.mapOf("content",
        new AnnotationValue[] {new AnnotationValue("io.swagger.v3.oas.annotations.media.Content",
        AnnotationUtil.mapOf("mediaType", "application/problem+json", "schema",
        new AnnotationValue("io.swagger.v3.oas.annotations.media.Schema",
        AnnotationUtil.mapOf("implementation", loadProblemClass()), schemaDefaults)),
        contentDefaults)}, "description", "Internal error.", "responseCode", "500"), apiResponseDefaults)})),
        (Map) AnnotationUtil.mapOf("io.micronaut.context.annotation.Executable",
        AnnotationUtil.internListOf(new Object[] {"io.micronaut.http.annotation.HttpMethodMapping"}),
        "io.micronaut.core.annotation.EntryPoint",
        AnnotationUtil.internListOf(new Object[] {"io.micronaut.http.annotation.HttpMethodMapping"}),
        "io.micronaut.http.annotation.HttpMethodMapping",
        AnnotationUtil.internListOf(new Object[] {"io.micronaut.http.annotation.Get"}),
        "io.micronaut.http.annotation.UriMapping", Collections.EMPTY_LIST), false, true)}), "features",
        Argument.of(CompletableFuture.class, "java.util.concurrent.CompletableFuture", null,
        new Argument[] {Argument.ofTypeVariable(LicenseFeatureSet.class, "T")}), null, false, false)};
  }

  private static final AbstractExecutableMethodsDefinition.MethodReference[] METHODS_REFERENCES;

  static AnnotationClassValue loadLicenseFeatureSetClass() {
    try {
      return new AnnotationClassValue(LicenseFeatureSet.class);
    } catch (Throwable e) {
      return new AnnotationClassValue("org.apache.ignite.internal.rest.api.license.LicenseFeatureSet");
    }
  }

  static AnnotationClassValue loadProblemClass() {
    try {
      return new AnnotationClassValue(Problem.class);
    } catch (Throwable e) {
      return new AnnotationClassValue("org.apache.ignite.internal.rest.api.Problem");
    }
  }

  public $LicenseFeatureController$Definition$Exec() {
    super(METHODS_REFERENCES);
  }

  protected final Object dispatch(int index, Object target, Object[] args) {
    switch(index) {
      case 0:
        return ((LicenseFeatureController)target).features();
      default:
        throw unknownDispatchAtIndexException(index);
    }
  }

  protected final Method getTargetMethodByIndex(int index) {
    switch(index) {
      case 0:
        return ReflectionUtils.getRequiredMethod(LicenseFeatureController.class, "features", ReflectionUtils.EMPTY_CLASS_ARRAY);
      default:
        throw unknownDispatchAtIndexException(index);
    }
  }
}
