package org.apache.ignite.internal.rest.recovery.lowwatermark;

import java.util.Map;

import io.micronaut.context.AbstractExecutableMethodsDefinition;
import io.micronaut.core.annotation.AnnotationClassValue;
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
import java.util.concurrent.CompletableFuture;

import org.apache.ignite.internal.rest.api.Problem;
import org.apache.ignite.internal.rest.api.recovery.lowwatermark.DropLowWatermarkLocksRequest;

/**
 * ExecutableMethodsDefinition for {@link LowWatermarkController}.
 */
@Generated
final class $LowWatermarkController$Definition$Exec extends AbstractExecutableMethodsDefinition {

    private static final AbstractExecutableMethodsDefinition.MethodReference[] methodReferences;

    static {
        methodReferences = new AbstractExecutableMethodsDefinition.MethodReference[] {
            new AbstractExecutableMethodsDefinition.MethodReference(
                LowWatermarkController.class,
                new AnnotationMetadataHierarchy(
                    $LowWatermarkController$Definition$Reference.$ANNOTATION_METADATA,
                    new DefaultAnnotationMetadata(
                        Collections.EMPTY_MAP, // declared annotations
                        Collections.EMPTY_MAP, // declared stereotypes
                        // all stereotypes
                        (Map) AnnotationUtil.mapOf(
                            "io.micronaut.context.annotation.Executable", Collections.EMPTY_MAP,
                            "io.micronaut.core.annotation.EntryPoint", Collections.EMPTY_MAP,
                            "io.micronaut.http.annotation.HttpMethodMapping", (Map) AnnotationUtil.mapOf(
                                "value", "drop-locks"
                            ),
                            "io.micronaut.http.annotation.UriMapping", (Map) AnnotationUtil.mapOf(
                                "value", "drop-locks"
                            )
                        ),
                        // all annotations
                        (Map) AnnotationUtil.mapOf(
                            "io.micronaut.http.annotation.Consumes", (Map) AnnotationUtil.mapOf(
                                "value", new String[] {
                                    "application/json"
                                }
                            ),
                            "io.micronaut.http.annotation.Post", (Map) AnnotationUtil.mapOf(
                                "value", "drop-locks"
                            ),
                            "io.micronaut.http.annotation.Produces", (Map) AnnotationUtil.mapOf(
                                "value", new String[] {
                                    "application/json",
                                    "application/problem+json"
                                }
                            ),
                            "io.swagger.v3.oas.annotations.Operation", (Map) AnnotationUtil.mapOf(
                                "description", "Removes low watermark locks on all cluster nodes older than the given number of milliseconds so the low watermark can advance. Without the force flag this performs a best-effort check and will fail if there are active RO transactions that would be affected or an active secondary storage full state transfer; use the force flag to remove the locks unconditionally",
                                "operationId", "dropLowWatermarkLocks",
                                "summary", "Drop low watermark locks"
                            ),
                            "io.swagger.v3.oas.annotations.responses.ApiResponses", (Map) AnnotationUtil.mapOf(
                                "value", new AnnotationValue[] {
                                    new AnnotationValue("io.swagger.v3.oas.annotations.responses.ApiResponse",
                                        (Map) AnnotationUtil.mapOf("description","Total number of removed locks across all cluster nodes.","responseCode","200"),
                                        AnnotationMetadataSupport.getDefaultValues("io.swagger.v3.oas.annotations.responses.ApiResponse")),
                                    new AnnotationValue("io.swagger.v3.oas.annotations.responses.ApiResponse",
                                        (Map) AnnotationUtil.mapOf("content",new AnnotationValue[] {new AnnotationValue("io.swagger.v3.oas.annotations.media.Content", (Map) AnnotationUtil.mapOf("mediaType","application/problem+json","schema",new AnnotationValue("io.swagger.v3.oas.annotations.media.Schema", (Map) AnnotationUtil.mapOf("implementation",problemClassValue()), AnnotationMetadataSupport.getDefaultValues("io.swagger.v3.oas.annotations.media.Schema"))), AnnotationMetadataSupport.getDefaultValues("io.swagger.v3.oas.annotations.media.Content"))},"description","Internal error.","responseCode","500"),
                                        AnnotationMetadataSupport.getDefaultValues("io.swagger.v3.oas.annotations.responses.ApiResponse")),
                                    new AnnotationValue("io.swagger.v3.oas.annotations.responses.ApiResponse",
                                        (Map) AnnotationUtil.mapOf("content",new AnnotationValue[] {new AnnotationValue("io.swagger.v3.oas.annotations.media.Content", (Map) AnnotationUtil.mapOf("mediaType","application/problem+json","schema",new AnnotationValue("io.swagger.v3.oas.annotations.media.Schema", (Map) AnnotationUtil.mapOf("implementation",problemClassValue()), AnnotationMetadataSupport.getDefaultValues("io.swagger.v3.oas.annotations.media.Schema"))), AnnotationMetadataSupport.getDefaultValues("io.swagger.v3.oas.annotations.media.Content"))},"description","Bad request.","responseCode","400"),
                                        AnnotationMetadataSupport.getDefaultValues("io.swagger.v3.oas.annotations.responses.ApiResponse"))
                                }
                            )
                        ),
                        // annotations by stereotype
                        (Map) AnnotationUtil.mapOf(
                            "io.micronaut.context.annotation.Executable", AnnotationUtil.internListOf(
                                "io.micronaut.http.annotation.HttpMethodMapping"
                            ),
                            "io.micronaut.core.annotation.EntryPoint", AnnotationUtil.internListOf(
                                "io.micronaut.http.annotation.HttpMethodMapping"
                            ),
                            "io.micronaut.http.annotation.HttpMethodMapping", AnnotationUtil.internListOf(
                                "io.micronaut.http.annotation.Post"
                            ),
                            "io.micronaut.http.annotation.UriMapping", Collections.EMPTY_LIST
                        ),
                        false,
                        true
                    )
                ),
                "dropLowWatermarkLocks", Argument.of(CompletableFuture.class,"java.util.concurrent.CompletableFuture",(io.micronaut.core.annotation.AnnotationMetadata) null,Argument.ofTypeVariable(Integer.class, "T")),
                        new Argument[] { Argument.of(DropLowWatermarkLocksRequest.class,"request",new DefaultAnnotationMetadata(
                            Collections.EMPTY_MAP, // declared annotations
                            Collections.EMPTY_MAP, // declared stereotypes
                            // all stereotypes
                            (Map) AnnotationUtil.mapOf(
                                "io.micronaut.core.bind.annotation.Bindable", Collections.EMPTY_MAP
                            ),
                            // all annotations
                            (Map) AnnotationUtil.mapOf(
                                "io.micronaut.http.annotation.Body", Collections.EMPTY_MAP
                            ),
                            // annotations by stereotype
                            (Map) AnnotationUtil.mapOf(
                                "io.micronaut.core.bind.annotation.Bindable", AnnotationUtil.internListOf(
                                    "io.micronaut.http.annotation.Body"
                                )
                            ),
                            false,
                            true
                        ), null) },
                false,
                false
            )
        };
    }

    static AnnotationClassValue problemClassValue() {
        try {
            return new AnnotationClassValue(Problem.class);
        } catch(Throwable e) {
            return new AnnotationClassValue("org.apache.ignite.internal.rest.api.Problem");
        }
    }

    /**
     * Default constructor.
     */
    public $LowWatermarkController$Definition$Exec() {
        super(methodReferences);
    }

    @Override
    protected final Object dispatch(int methodIndex, Object target, Object[] arguments) {
        switch(methodIndex) {
            case 0:
                return ((LowWatermarkController)target).dropLowWatermarkLocks((DropLowWatermarkLocksRequest)arguments[0]);
            default:
                throw unknownDispatchAtIndexException(methodIndex);
        }
    }

    @Override
    protected final Method getTargetMethodByIndex(int methodIndex) {
        switch(methodIndex) {
            case 0:
                return ReflectionUtils.getRequiredMethod(LowWatermarkController.class, "dropLowWatermarkLocks", DropLowWatermarkLocksRequest.class);
            default:
                throw unknownDispatchAtIndexException(methodIndex);
        }
    }

}
