package org.apache.ignite.internal.rest.recovery.system;

import io.micronaut.context.AbstractInitializableBeanDefinitionReference;
import io.micronaut.context.annotation.Bean;
import io.micronaut.context.annotation.DefaultScope;
import io.micronaut.context.annotation.Executable;
import io.micronaut.context.annotation.Requires;
import io.micronaut.context.condition.TrueCondition;
import io.micronaut.core.annotation.AnnotationClassValue;
import io.micronaut.core.annotation.AnnotationMetadata;
import io.micronaut.core.annotation.AnnotationUtil;
import io.micronaut.core.annotation.AnnotationValue;
import io.micronaut.core.annotation.EntryPoint;
import io.micronaut.core.annotation.Generated;
import io.micronaut.core.bind.annotation.Bindable;
import io.micronaut.core.util.ArrayUtils;
import io.micronaut.http.annotation.Body;
import io.micronaut.http.annotation.Consumes;
import io.micronaut.http.annotation.Controller;
import io.micronaut.http.annotation.HttpMethodMapping;
import io.micronaut.http.annotation.Post;
import io.micronaut.http.annotation.Produces;
import io.micronaut.http.annotation.UriMapping;
import io.micronaut.inject.BeanDefinition;
import io.micronaut.inject.annotation.AnnotationMetadataSupport;
import io.micronaut.inject.annotation.DefaultAnnotationMetadata;
import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.inject.Singleton;

import java.util.Collections;
import java.util.Map;

import org.apache.ignite.internal.rest.exception.handler.ClusterResetExceptionHandler;
import org.apache.ignite.internal.rest.exception.handler.IgniteInternalExceptionHandler;
import org.apache.ignite.internal.rest.exception.handler.MigrateExceptionHandler;

@Generated(service = "io.micronaut.inject.BeanDefinitionReference")
public final class $SystemDisasterRecoveryController$Definition$Reference
        extends AbstractInitializableBeanDefinitionReference {
    public static final AnnotationMetadata $ANNOTATION_METADATA;

    static {
        DefaultAnnotationMetadata.registerAnnotationDefaults(
                controllerClassValue(),
                (Map) AnnotationUtil.mapOf(
                        "consumes", new String[] {
                                "application/json"
                        },
                        "produces", new String[] {
                                "application/json"
                        },
                        "value", "/"
                ));
        DefaultAnnotationMetadata.registerAnnotationDefaults(
                uriMappingClassValue(),
                (Map) AnnotationUtil.mapOf(
                        "uris", new String[] {
                                "/"
                        },
                        "value", "/"
                ));
        DefaultAnnotationMetadata.registerAnnotationDefaults(
                requiresClassValue(),
                (Map) AnnotationUtil.mapOf(
                        "beans", ArrayUtils.EMPTY_OBJECT_ARRAY,
                        "classes", ArrayUtils.EMPTY_OBJECT_ARRAY,
                        "condition", trueConditionClassValue(),
                        "entities", ArrayUtils.EMPTY_OBJECT_ARRAY,
                        "env", ArrayUtils.EMPTY_OBJECT_ARRAY,
                        "missing", ArrayUtils.EMPTY_OBJECT_ARRAY,
                        "missingBeans", ArrayUtils.EMPTY_OBJECT_ARRAY,
                        "missingClasses", ArrayUtils.EMPTY_OBJECT_ARRAY,
                        "missingConfigurations", ArrayUtils.EMPTY_OBJECT_ARRAY,
                        "notEnv", ArrayUtils.EMPTY_OBJECT_ARRAY,
                        "notOs", ArrayUtils.EMPTY_OBJECT_ARRAY,
                        "os", ArrayUtils.EMPTY_OBJECT_ARRAY,
                        "resources", ArrayUtils.EMPTY_OBJECT_ARRAY,
                        "sdk", "MICRONAUT"
                ));
        DefaultAnnotationMetadata.registerAnnotationDefaults(
                beanClassValue(),
                (Map) AnnotationUtil.mapOf("typed", ArrayUtils.EMPTY_OBJECT_ARRAY));
        DefaultAnnotationMetadata.registerAnnotationType(defaultScopeClassValue());
        Map externalDocsDefaults;
        DefaultAnnotationMetadata.registerAnnotationDefaults(
                tagClassValue(),
                (Map) AnnotationUtil.mapOf(
                        "extensions", ArrayUtils.EMPTY_OBJECT_ARRAY,
                        "externalDocs",
                        new AnnotationValue(
                                "io.swagger.v3.oas.annotations.ExternalDocumentation",
                                Collections.EMPTY_MAP,
                                externalDocsDefaults =
                                        AnnotationMetadataSupport.getDefaultValues(
                                                "io.swagger.v3.oas.annotations.ExternalDocumentation"
                                        ))
                ));
        DefaultAnnotationMetadata.registerAnnotationDefaults(
                postClassValue(),
                (Map) AnnotationUtil.mapOf(
                        "consumes", ArrayUtils.EMPTY_OBJECT_ARRAY,
                        "processes", ArrayUtils.EMPTY_OBJECT_ARRAY,
                        "produces", ArrayUtils.EMPTY_OBJECT_ARRAY,
                        "single", Boolean.valueOf(false),
                        "uri", "/",
                        "uris", new String[] {
                                "/"
                        },
                        "value", "/"
                ));
        DefaultAnnotationMetadata.registerAnnotationDefaults(
                httpMethodMappingClassValue(),
                (Map) AnnotationUtil.mapOf(
                        "uris", new String[] {
                                "/"
                        },
                        "value", "/"
                ));
        DefaultAnnotationMetadata.registerAnnotationDefaults(
                executableClassValue(),
                (Map) AnnotationUtil.mapOf("processOnStartup", Boolean.valueOf(false)));
        DefaultAnnotationMetadata.registerAnnotationType(entryPointClassValue());
        Map requestBodyDefaults;
        DefaultAnnotationMetadata.registerAnnotationDefaults(
                operationClassValue(),
                (Map) AnnotationUtil.mapOf(
                        "deprecated", Boolean.valueOf(false),
                        "extensions", ArrayUtils.EMPTY_OBJECT_ARRAY,
                        "externalDocs",
                        new AnnotationValue(
                                "io.swagger.v3.oas.annotations.ExternalDocumentation",
                                Collections.EMPTY_MAP,
                                externalDocsDefaults),
                        "hidden", Boolean.valueOf(false),
                        "ignoreJsonView", Boolean.valueOf(false),
                        "parameters", ArrayUtils.EMPTY_OBJECT_ARRAY,
                        "requestBody",
                        new AnnotationValue(
                                "io.swagger.v3.oas.annotations.parameters.RequestBody",
                                Collections.EMPTY_MAP,
                                requestBodyDefaults =
                                        AnnotationMetadataSupport.getDefaultValues(
                                                "io.swagger.v3.oas.annotations.parameters.RequestBody"
                                        )),
                        "responses", ArrayUtils.EMPTY_OBJECT_ARRAY,
                        "security", ArrayUtils.EMPTY_OBJECT_ARRAY,
                        "servers", ArrayUtils.EMPTY_OBJECT_ARRAY,
                        "tags", ArrayUtils.EMPTY_OBJECT_ARRAY
                ));
        DefaultAnnotationMetadata.registerAnnotationDefaults(
                apiResponseClassValue(),
                (Map) AnnotationUtil.mapOf(
                        "content", ArrayUtils.EMPTY_OBJECT_ARRAY,
                        "extensions", ArrayUtils.EMPTY_OBJECT_ARRAY,
                        "headers", ArrayUtils.EMPTY_OBJECT_ARRAY,
                        "links", ArrayUtils.EMPTY_OBJECT_ARRAY,
                        "responseCode", "default",
                        "useReturnTypeSchema", Boolean.valueOf(false)
                ));
        DefaultAnnotationMetadata.registerAnnotationDefaults(
                consumesClassValue(),
                (Map) AnnotationUtil.mapOf(
                        "single", Boolean.valueOf(false),
                        "value", new String[] {
                                "application/json"
                        }
                ));
        DefaultAnnotationMetadata.registerAnnotationDefaults(
                producesClassValue(),
                (Map) AnnotationUtil.mapOf(
                        "single", Boolean.valueOf(false),
                        "value",
                        new String[] {
                                "application/json"
                        }
                ));
        DefaultAnnotationMetadata.registerAnnotationType(bodyClassValue());
        DefaultAnnotationMetadata.registerAnnotationType(bindableClassValue());
        DefaultAnnotationMetadata.registerRepeatableAnnotations(
                (Map) AnnotationUtil.mapOf(
                        "io.swagger.v3.oas.annotations.responses.ApiResponse",
                        "io.swagger.v3.oas.annotations.responses.ApiResponses",
                        "io.swagger.v3.oas.annotations.tags.Tag",
                        "io.swagger.v3.oas.annotations.tags.Tags"
                ));
        Map requiresDefaults;
        Map tagDefaults;
        $ANNOTATION_METADATA = new DefaultAnnotationMetadata(
                (Map) AnnotationUtil.mapOf(
                        "io.micronaut.context.annotation.Requirements", (Map) AnnotationUtil.mapOf(
                                "value",
                                new AnnotationValue[] {
                                        new AnnotationValue(
                                                "io.micronaut.context.annotation.Requires",
                                                (Map) AnnotationUtil.mapOf(
                                                        "classes",
                                                        new AnnotationClassValue[] {
                                                                clusterResetExceptionHandlerClassValue(),
                                                                migrateExceptionHandlerClassValue(),
                                                                igniteInternalExceptionHandlerClassValue()
                                                        }),
                                                requiresDefaults =
                                                        AnnotationMetadataSupport.getDefaultValues(
                                                                "io.micronaut.context.annotation.Requires"
                                                        ))
                                }),
                        "io.micronaut.http.annotation.Controller", (Map) AnnotationUtil.mapOf(
                                "value", "/management/v1/recovery/cluster/"),
                        "jakarta.inject.Singleton", Collections.EMPTY_MAP
                ),
                (Map) AnnotationUtil.mapOf(
                        "io.micronaut.context.annotation.Bean",
                        Collections.EMPTY_MAP,
                        "io.micronaut.context.annotation.DefaultScope",
                        (Map) AnnotationUtil.mapOf(
                                "value", singletonClassValue()),
                        "io.micronaut.http.annotation.UriMapping",
                        (Map) AnnotationUtil.mapOf(
                                "value", "/management/v1/recovery/cluster/")
                ),
                (Map) AnnotationUtil.mapOf(
                        "io.micronaut.context.annotation.Bean",
                        Collections.EMPTY_MAP,
                        "io.micronaut.context.annotation.DefaultScope",
                        (Map) AnnotationUtil.mapOf(
                                "value", singletonClassValue()),
                        "io.micronaut.http.annotation.UriMapping",
                        (Map) AnnotationUtil.mapOf(
                                "value", "/management/v1/recovery/cluster/")
                ),
                (Map) AnnotationUtil.mapOf(
                        "io.micronaut.context.annotation.Requirements", (Map) AnnotationUtil.mapOf(
                                "value",
                                new AnnotationValue[] {
                                        new AnnotationValue(
                                                "io.micronaut.context.annotation.Requires",
                                                (Map) AnnotationUtil.mapOf(
                                                        "classes",
                                                        new AnnotationClassValue[] {
                                                                clusterResetExceptionHandlerClassValue(),
                                                                migrateExceptionHandlerClassValue(),
                                                                igniteInternalExceptionHandlerClassValue()
                                                        }),
                                                requiresDefaults)
                                }),
                        "io.micronaut.http.annotation.Controller", (Map) AnnotationUtil.mapOf(
                                "value", "/management/v1/recovery/cluster/"),
                        "io.swagger.v3.oas.annotations.tags.Tags", (Map) AnnotationUtil.mapOf(
                                "value", new AnnotationValue[] {
                                        new AnnotationValue(
                                                "io.swagger.v3.oas.annotations.tags.Tag",
                                                (Map) AnnotationUtil.mapOf(
                                                        "name", "systemDisasterRecovery"),
                                                tagDefaults =
                                                        AnnotationMetadataSupport.getDefaultValues(
                                                                "io.swagger.v3.oas.annotations.tags.Tag"
                                                        ))
                                }),
                        "jakarta.inject.Singleton", Collections.EMPTY_MAP
                ),
                (Map) AnnotationUtil.mapOf(
                        "io.micronaut.context.annotation.Bean", AnnotationUtil.internListOf(
                                "io.micronaut.http.annotation.Controller"),
                        "io.micronaut.context.annotation.DefaultScope", AnnotationUtil.internListOf(
                                "io.micronaut.http.annotation.Controller"),
                        "io.micronaut.http.annotation.UriMapping", Collections.EMPTY_LIST
                ),
                false, true);
    }

    static AnnotationClassValue controllerClassValue() {
        try {
            return new AnnotationClassValue(Controller.class);
        } catch (Throwable e) {
            return new AnnotationClassValue(
                    "io.micronaut.http.annotation.Controller");
        }
    }

    static AnnotationClassValue uriMappingClassValue() {
        try {
            return new AnnotationClassValue(UriMapping.class);
        } catch (Throwable e) {
            return new AnnotationClassValue(
                    "io.micronaut.http.annotation.UriMapping");
        }
    }

    static AnnotationClassValue requiresClassValue() {
        try {
            return new AnnotationClassValue(Requires.class);
        } catch (Throwable e) {
            return new AnnotationClassValue(
                    "io.micronaut.context.annotation.Requires");
        }
    }

    static AnnotationClassValue trueConditionClassValue() {
        try {
            return new AnnotationClassValue(TrueCondition.class);
        } catch (Throwable e) {
            return new AnnotationClassValue(
                    "io.micronaut.context.condition.TrueCondition");
        }
    }

    static AnnotationClassValue beanClassValue() {
        try {
            return new AnnotationClassValue(Bean.class);
        } catch (Throwable e) {
            return new AnnotationClassValue(
                    "io.micronaut.context.annotation.Bean");
        }
    }

    static AnnotationClassValue defaultScopeClassValue() {
        try {
            return new AnnotationClassValue(DefaultScope.class);
        } catch (Throwable e) {
            return new AnnotationClassValue(
                    "io.micronaut.context.annotation.DefaultScope");
        }
    }

    static AnnotationClassValue tagClassValue() {
        try {
            return new AnnotationClassValue(Tag.class);
        } catch (Throwable e) {
            return new AnnotationClassValue(
                    "io.swagger.v3.oas.annotations.tags.Tag");
        }
    }

    static AnnotationClassValue postClassValue() {
        try {
            return new AnnotationClassValue(Post.class);
        } catch (Throwable e) {
            return new AnnotationClassValue(
                    "io.micronaut.http.annotation.Post");
        }
    }

    static AnnotationClassValue httpMethodMappingClassValue() {
        try {
            return new AnnotationClassValue(HttpMethodMapping.class);
        } catch (Throwable e) {
            return new AnnotationClassValue(
                    "io.micronaut.http.annotation.HttpMethodMapping");
        }
    }

    static AnnotationClassValue executableClassValue() {
        try {
            return new AnnotationClassValue(Executable.class);
        } catch (Throwable e) {
            return new AnnotationClassValue(
                    "io.micronaut.context.annotation.Executable");
        }
    }

    static AnnotationClassValue entryPointClassValue() {
        try {
            return new AnnotationClassValue(EntryPoint.class);
        } catch (Throwable e) {
            return new AnnotationClassValue(
                    "io.micronaut.core.annotation.EntryPoint");
        }
    }

    static AnnotationClassValue operationClassValue() {
        try {
            return new AnnotationClassValue(Operation.class);
        } catch (Throwable e) {
            return new AnnotationClassValue(
                    "io.swagger.v3.oas.annotations.Operation");
        }
    }

    static AnnotationClassValue apiResponseClassValue() {
        try {
            return new AnnotationClassValue(ApiResponse.class);
        } catch (Throwable e) {
            return new AnnotationClassValue(
                    "io.swagger.v3.oas.annotations.responses.ApiResponse");
        }
    }

    static AnnotationClassValue consumesClassValue() {
        try {
            return new AnnotationClassValue(Consumes.class);
        } catch (Throwable e) {
            return new AnnotationClassValue(
                    "io.micronaut.http.annotation.Consumes");
        }
    }

    static AnnotationClassValue producesClassValue() {
        try {
            return new AnnotationClassValue(Produces.class);
        } catch (Throwable e) {
            return new AnnotationClassValue(
                    "io.micronaut.http.annotation.Produces");
        }
    }

    static AnnotationClassValue bodyClassValue() {
        try {
            return new AnnotationClassValue(Body.class);
        } catch (Throwable e) {
            return new AnnotationClassValue(
                    "io.micronaut.http.annotation.Body");
        }
    }

    static AnnotationClassValue bindableClassValue() {
        try {
            return new AnnotationClassValue(Bindable.class);
        } catch (Throwable e) {
            return new AnnotationClassValue(
                    "io.micronaut.core.bind.annotation.Bindable");
        }
    }

    static AnnotationClassValue clusterResetExceptionHandlerClassValue() {
        try {
            return new AnnotationClassValue(ClusterResetExceptionHandler.class);
        } catch (Throwable e) {
            return new AnnotationClassValue(
                    "org.apache.ignite.internal.rest.exception.handler.ClusterResetExceptionHandler");
        }
    }

    static AnnotationClassValue migrateExceptionHandlerClassValue() {
        try {
            return new AnnotationClassValue(MigrateExceptionHandler.class);
        } catch (Throwable e) {
            return new AnnotationClassValue(
                    "org.apache.ignite.internal.rest.exception.handler.MigrateExceptionHandler");
        }
    }

    static AnnotationClassValue igniteInternalExceptionHandlerClassValue() {
        try {
            return new AnnotationClassValue(IgniteInternalExceptionHandler.class);
        } catch (Throwable e) {
            return new AnnotationClassValue(
                    "org.apache.ignite.internal.rest.exception.handler.IgniteInternalExceptionHandler");
        }
    }

    static AnnotationClassValue singletonClassValue() {
        try {
            return new AnnotationClassValue(Singleton.class);
        } catch (Throwable e) {
            return new AnnotationClassValue(
                    "jakarta.inject.Singleton");
        }
    }

    public $SystemDisasterRecoveryController$Definition$Reference() {
        super(
                "org.apache.ignite.internal.rest.recovery.system.SystemDisasterRecoveryController",
                "org.apache.ignite.internal.rest.recovery.system.$SystemDisasterRecoveryController$Definition",
                $ANNOTATION_METADATA, false, false, true, false, true, false, false, false);
    }

    public BeanDefinition load() {
        return new $SystemDisasterRecoveryController$Definition();
    }

    public Class getBeanDefinitionType() {
        return $SystemDisasterRecoveryController$Definition.class;
    }

    public Class getBeanType() {
        return SystemDisasterRecoveryController.class;
    }
}
