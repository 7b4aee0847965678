package org.apache.ignite.internal.rest.zone;

import java.util.Map;

import io.micronaut.context.AbstractInitializableBeanDefinitionReference;
import io.micronaut.core.annotation.AnnotationMetadata;
import io.micronaut.core.annotation.Generated;
import io.micronaut.inject.BeanDefinition;

import java.util.Collections;

/**
 * The bean definition references class for {@link DataNodesController}.
 */
@Generated(service = "io.micronaut.inject.BeanDefinitionReference")
public final class $DataNodesController$Definition$Reference extends AbstractInitializableBeanDefinitionReference<DataNodesController> {
    
    public static final AnnotationMetadata $ANNOTATION_METADATA;
    
    static {
        io.micronaut.inject.annotation.DefaultAnnotationMetadata.registerAnnotationDefaults(
            controllerClassValue(),
            (Map) io.micronaut.core.annotation.AnnotationUtil.mapOf(
                "consumes", new String[]{"application/json"},
                "produces", new String[]{"application/json"},
                "value", "/"
            )
        );
        io.micronaut.inject.annotation.DefaultAnnotationMetadata.registerAnnotationDefaults(
            uriMappingClassValue(),
            (Map) io.micronaut.core.annotation.AnnotationUtil.mapOf(
                "uris", new String[]{"/"},
                "value", "/"
            )
        );
        io.micronaut.inject.annotation.DefaultAnnotationMetadata.registerAnnotationDefaults(
            beanClassValue(),
            (Map) io.micronaut.core.annotation.AnnotationUtil.mapOf(
                "typed", io.micronaut.core.util.ArrayUtils.EMPTY_OBJECT_ARRAY
            )
        );
        io.micronaut.inject.annotation.DefaultAnnotationMetadata.registerAnnotationType(
            defaultScopeClassValue()
        );
        io.micronaut.inject.annotation.DefaultAnnotationMetadata.registerAnnotationDefaults(
            tagClassValue(),
            (Map) io.micronaut.core.annotation.AnnotationUtil.mapOf(
                "extensions", io.micronaut.core.util.ArrayUtils.EMPTY_OBJECT_ARRAY,
                "externalDocs", new io.micronaut.core.annotation.AnnotationValue<>(
                   "io.swagger.v3.oas.annotations.ExternalDocumentation",
                   Collections.emptyMap(),
                   io.micronaut.inject.annotation.AnnotationMetadataSupport.getDefaultValues("io.swagger.v3.oas.annotations.ExternalDocumentation")
                )
            )
        );
        io.micronaut.inject.annotation.DefaultAnnotationMetadata.registerAnnotationDefaults(
            getClassValue(),
            (Map) io.micronaut.core.annotation.AnnotationUtil.mapOf(
                "consumes", io.micronaut.core.util.ArrayUtils.EMPTY_OBJECT_ARRAY,
                "headRoute", true,
                "processes", io.micronaut.core.util.ArrayUtils.EMPTY_OBJECT_ARRAY,
                "produces", io.micronaut.core.util.ArrayUtils.EMPTY_OBJECT_ARRAY,
                "single", false,
                "uri", "/",
                "uris", new String[]{"/"},
                "value", "/"
            )
        );
        io.micronaut.inject.annotation.DefaultAnnotationMetadata.registerAnnotationDefaults(
            httpMethodMappingClassValue(),
            (Map) io.micronaut.core.annotation.AnnotationUtil.mapOf(
                "uris", new String[]{"/"},
                "value", "/"
            )
        );
        io.micronaut.inject.annotation.DefaultAnnotationMetadata.registerAnnotationDefaults(
            executableClassValue(),
            (Map) io.micronaut.core.annotation.AnnotationUtil.mapOf(
                "processOnStartup", false
            )
        );
        io.micronaut.inject.annotation.DefaultAnnotationMetadata.registerAnnotationType(
            entryPointClassValue()
        );
        io.micronaut.inject.annotation.DefaultAnnotationMetadata.registerAnnotationDefaults(
            operationClassValue(),
            (Map) io.micronaut.core.annotation.AnnotationUtil.mapOf(
                "deprecated", false,
                "extensions", io.micronaut.core.util.ArrayUtils.EMPTY_OBJECT_ARRAY,
                "externalDocs", new io.micronaut.core.annotation.AnnotationValue<>(
                   "io.swagger.v3.oas.annotations.ExternalDocumentation",
                   Collections.emptyMap(),
                   io.micronaut.inject.annotation.AnnotationMetadataSupport.getDefaultValues("io.swagger.v3.oas.annotations.ExternalDocumentation")
                ),
                "hidden", false,
                "ignoreJsonView", false,
                "parameters", io.micronaut.core.util.ArrayUtils.EMPTY_OBJECT_ARRAY,
                "requestBody", new io.micronaut.core.annotation.AnnotationValue<>(
                   "io.swagger.v3.oas.annotations.parameters.RequestBody",
                   Collections.emptyMap(),
                   io.micronaut.inject.annotation.AnnotationMetadataSupport.getDefaultValues("io.swagger.v3.oas.annotations.parameters.RequestBody")
                ),
                "responses", io.micronaut.core.util.ArrayUtils.EMPTY_OBJECT_ARRAY,
                "security", io.micronaut.core.util.ArrayUtils.EMPTY_OBJECT_ARRAY,
                "servers", io.micronaut.core.util.ArrayUtils.EMPTY_OBJECT_ARRAY,
                "tags", io.micronaut.core.util.ArrayUtils.EMPTY_OBJECT_ARRAY
            )
        );
        io.micronaut.inject.annotation.DefaultAnnotationMetadata.registerAnnotationDefaults(
            apiResponseClassValue(),
            (Map) io.micronaut.core.annotation.AnnotationUtil.mapOf(
                "content", io.micronaut.core.util.ArrayUtils.EMPTY_OBJECT_ARRAY,
                "extensions", io.micronaut.core.util.ArrayUtils.EMPTY_OBJECT_ARRAY,
                "headers", io.micronaut.core.util.ArrayUtils.EMPTY_OBJECT_ARRAY,
                "links", io.micronaut.core.util.ArrayUtils.EMPTY_OBJECT_ARRAY,
                "responseCode", "default",
                "useReturnTypeSchema", false
            )
        );
        io.micronaut.inject.annotation.DefaultAnnotationMetadata.registerAnnotationDefaults(
            producesClassValue(),
            (Map) io.micronaut.core.annotation.AnnotationUtil.mapOf(
                "single", false,
                "value", new String[]{"application/json"}
            )
        );
        io.micronaut.inject.annotation.DefaultAnnotationMetadata.registerAnnotationType(
            pathVariableClassValue()
        );
        io.micronaut.inject.annotation.DefaultAnnotationMetadata.registerAnnotationDefaults(
            schemaClassValue(),
            (Map) io.micronaut.core.annotation.AnnotationUtil.mapOf(
                "_else", voidClassValue(),
                "_if", voidClassValue(),
                "accessMode", "AUTO",
                "additionalItems", voidClassValue(),
                "additionalProperties", "USE_ADDITIONAL_PROPERTIES_ANNOTATION",
                "additionalPropertiesSchema", voidClassValue(),
                "allOf", io.micronaut.core.util.ArrayUtils.EMPTY_OBJECT_ARRAY,
                "allowableValues", io.micronaut.core.util.ArrayUtils.EMPTY_OBJECT_ARRAY,
                "anyOf", io.micronaut.core.util.ArrayUtils.EMPTY_OBJECT_ARRAY,
                "contains", voidClassValue(),
                "contentSchema", voidClassValue(),
                "dependentRequiredMap", io.micronaut.core.util.ArrayUtils.EMPTY_OBJECT_ARRAY,
                "dependentSchemas", io.micronaut.core.util.ArrayUtils.EMPTY_OBJECT_ARRAY,
                "deprecated", false,
                "discriminatorMapping", io.micronaut.core.util.ArrayUtils.EMPTY_OBJECT_ARRAY,
                "enumAsRef", false,
                "exampleClasses", io.micronaut.core.util.ArrayUtils.EMPTY_OBJECT_ARRAY,
                "examples", io.micronaut.core.util.ArrayUtils.EMPTY_OBJECT_ARRAY,
                "exclusiveMaximum", false,
                "exclusiveMaximumValue", 0,
                "exclusiveMinimum", false,
                "exclusiveMinimumValue", 0,
                "extensions", io.micronaut.core.util.ArrayUtils.EMPTY_OBJECT_ARRAY,
                "externalDocs", new io.micronaut.core.annotation.AnnotationValue<>(
                   "io.swagger.v3.oas.annotations.ExternalDocumentation",
                   Collections.emptyMap(),
                   io.micronaut.inject.annotation.AnnotationMetadataSupport.getDefaultValues("io.swagger.v3.oas.annotations.ExternalDocumentation")
                ),
                "hidden", false,
                "implementation", voidClassValue(),
                "maxContains", java.lang.Integer.MAX_VALUE,
                "maxLength", java.lang.Integer.MAX_VALUE,
                "maxProperties", 0,
                "minContains", 0,
                "minLength", 0,
                "minProperties", 0,
                "multipleOf", 0.0d,
                "not", voidClassValue(),
                "nullable", false,
                "oneOf", io.micronaut.core.util.ArrayUtils.EMPTY_OBJECT_ARRAY,
                "patternProperties", io.micronaut.core.util.ArrayUtils.EMPTY_OBJECT_ARRAY,
                "prefixItems", io.micronaut.core.util.ArrayUtils.EMPTY_OBJECT_ARRAY,
                "properties", io.micronaut.core.util.ArrayUtils.EMPTY_OBJECT_ARRAY,
                "propertyNames", voidClassValue(),
                "readOnly", false,
                "required", false,
                "requiredMode", "AUTO",
                "requiredProperties", io.micronaut.core.util.ArrayUtils.EMPTY_OBJECT_ARRAY,
                "subTypes", io.micronaut.core.util.ArrayUtils.EMPTY_OBJECT_ARRAY,
                "then", voidClassValue(),
                "types", io.micronaut.core.util.ArrayUtils.EMPTY_OBJECT_ARRAY,
                "unevaluatedItems", voidClassValue(),
                "unevaluatedProperties", voidClassValue(),
                "writeOnly", false
            )
        );
        io.micronaut.inject.annotation.DefaultAnnotationMetadata.registerAnnotationType(
            bindableClassValue()
        );
        io.micronaut.inject.annotation.DefaultAnnotationMetadata.registerAnnotationDefaults(
            postClassValue(),
            (Map) io.micronaut.core.annotation.AnnotationUtil.mapOf(
                "consumes", io.micronaut.core.util.ArrayUtils.EMPTY_OBJECT_ARRAY,
                "processes", io.micronaut.core.util.ArrayUtils.EMPTY_OBJECT_ARRAY,
                "produces", io.micronaut.core.util.ArrayUtils.EMPTY_OBJECT_ARRAY,
                "single", false,
                "uri", "/",
                "uris", new String[]{"/"},
                "value", "/"
            )
        );
        io.micronaut.inject.annotation.DefaultAnnotationMetadata.registerAnnotationType(
            bodyClassValue()
        );
        io.micronaut.inject.annotation.DefaultAnnotationMetadata.registerRepeatableAnnotations(
            (Map) io.micronaut.core.annotation.AnnotationUtil.mapOf(
                "io.swagger.v3.oas.annotations.responses.ApiResponse", "io.swagger.v3.oas.annotations.responses.ApiResponses",
                "io.swagger.v3.oas.annotations.tags.Tag", "io.swagger.v3.oas.annotations.tags.Tags"
            )
        );
        $ANNOTATION_METADATA = new io.micronaut.inject.annotation.DefaultAnnotationMetadata(
            (Map) io.micronaut.core.annotation.AnnotationUtil.mapOf(
                "io.micronaut.http.annotation.Controller", (Map) io.micronaut.core.annotation.AnnotationUtil.mapOf("value", "/management/v1/zones"),
                "jakarta.inject.Singleton", Collections.emptyMap()
            ),
            (Map) io.micronaut.core.annotation.AnnotationUtil.mapOf(
                "io.micronaut.context.annotation.Bean", Collections.emptyMap(),
                "io.micronaut.context.annotation.DefaultScope", (Map) io.micronaut.core.annotation.AnnotationUtil.mapOf("value", singletonClassValue()),
                "io.micronaut.http.annotation.UriMapping", (Map) io.micronaut.core.annotation.AnnotationUtil.mapOf("value", "/management/v1/zones")
            ),
            (Map) io.micronaut.core.annotation.AnnotationUtil.mapOf(
                "io.micronaut.context.annotation.Bean", Collections.emptyMap(),
                "io.micronaut.context.annotation.DefaultScope", (Map) io.micronaut.core.annotation.AnnotationUtil.mapOf("value", singletonClassValue()),
                "io.micronaut.http.annotation.UriMapping", (Map) io.micronaut.core.annotation.AnnotationUtil.mapOf("value", "/management/v1/zones")
            ),
            (Map) io.micronaut.core.annotation.AnnotationUtil.mapOf(
                "io.micronaut.http.annotation.Controller", (Map) io.micronaut.core.annotation.AnnotationUtil.mapOf("value", "/management/v1/zones"),
                "io.swagger.v3.oas.annotations.tags.Tags", (Map) io.micronaut.core.annotation.AnnotationUtil.mapOf("value", new io.micronaut.core.annotation.AnnotationValue[] {new io.micronaut.core.annotation.AnnotationValue<>("io.swagger.v3.oas.annotations.tags.Tag", (Map) io.micronaut.core.annotation.AnnotationUtil.mapOf("name", "dataNodes"), io.micronaut.inject.annotation.AnnotationMetadataSupport.getDefaultValues("io.swagger.v3.oas.annotations.tags.Tag"))}),
                "jakarta.inject.Singleton", Collections.emptyMap()
            ),
            (Map) io.micronaut.core.annotation.AnnotationUtil.mapOf(
                "io.micronaut.context.annotation.Bean", io.micronaut.core.annotation.AnnotationUtil.internListOf("io.micronaut.http.annotation.Controller"),
                "io.micronaut.context.annotation.DefaultScope", io.micronaut.core.annotation.AnnotationUtil.internListOf("io.micronaut.http.annotation.Controller"),
                "io.micronaut.http.annotation.UriMapping", Collections.emptyList()
            ),
            false,
            true
        );
    }
    
    static io.micronaut.core.annotation.AnnotationClassValue controllerClassValue() {
        try {
            return new io.micronaut.core.annotation.AnnotationClassValue(io.micronaut.http.annotation.Controller.class);
        } catch (Throwable $ex) {
            return new io.micronaut.core.annotation.AnnotationClassValue("io.micronaut.http.annotation.Controller");
        }
    }
    static io.micronaut.core.annotation.AnnotationClassValue uriMappingClassValue() {
        try {
            return new io.micronaut.core.annotation.AnnotationClassValue(io.micronaut.http.annotation.UriMapping.class);
        } catch (Throwable $ex) {
            return new io.micronaut.core.annotation.AnnotationClassValue("io.micronaut.http.annotation.UriMapping");
        }
    }
    static io.micronaut.core.annotation.AnnotationClassValue beanClassValue() {
        try {
            return new io.micronaut.core.annotation.AnnotationClassValue(io.micronaut.context.annotation.Bean.class);
        } catch (Throwable $ex) {
            return new io.micronaut.core.annotation.AnnotationClassValue("io.micronaut.context.annotation.Bean");
        }
    }
    static io.micronaut.core.annotation.AnnotationClassValue defaultScopeClassValue() {
        try {
            return new io.micronaut.core.annotation.AnnotationClassValue(io.micronaut.context.annotation.DefaultScope.class);
        } catch (Throwable $ex) {
            return new io.micronaut.core.annotation.AnnotationClassValue("io.micronaut.context.annotation.DefaultScope");
        }
    }
    static io.micronaut.core.annotation.AnnotationClassValue tagClassValue() {
        try {
            return new io.micronaut.core.annotation.AnnotationClassValue(io.swagger.v3.oas.annotations.tags.Tag.class);
        } catch (Throwable $ex) {
            return new io.micronaut.core.annotation.AnnotationClassValue("io.swagger.v3.oas.annotations.tags.Tag");
        }
    }
    static io.micronaut.core.annotation.AnnotationClassValue getClassValue() {
        try {
            return new io.micronaut.core.annotation.AnnotationClassValue(io.micronaut.http.annotation.Get.class);
        } catch (Throwable $ex) {
            return new io.micronaut.core.annotation.AnnotationClassValue("io.micronaut.http.annotation.Get");
        }
    }
    static io.micronaut.core.annotation.AnnotationClassValue httpMethodMappingClassValue() {
        try {
            return new io.micronaut.core.annotation.AnnotationClassValue(io.micronaut.http.annotation.HttpMethodMapping.class);
        } catch (Throwable $ex) {
            return new io.micronaut.core.annotation.AnnotationClassValue("io.micronaut.http.annotation.HttpMethodMapping");
        }
    }
    static io.micronaut.core.annotation.AnnotationClassValue executableClassValue() {
        try {
            return new io.micronaut.core.annotation.AnnotationClassValue(io.micronaut.context.annotation.Executable.class);
        } catch (Throwable $ex) {
            return new io.micronaut.core.annotation.AnnotationClassValue("io.micronaut.context.annotation.Executable");
        }
    }
    static io.micronaut.core.annotation.AnnotationClassValue entryPointClassValue() {
        try {
            return new io.micronaut.core.annotation.AnnotationClassValue(io.micronaut.core.annotation.EntryPoint.class);
        } catch (Throwable $ex) {
            return new io.micronaut.core.annotation.AnnotationClassValue("io.micronaut.core.annotation.EntryPoint");
        }
    }
    static io.micronaut.core.annotation.AnnotationClassValue operationClassValue() {
        try {
            return new io.micronaut.core.annotation.AnnotationClassValue(io.swagger.v3.oas.annotations.Operation.class);
        } catch (Throwable $ex) {
            return new io.micronaut.core.annotation.AnnotationClassValue("io.swagger.v3.oas.annotations.Operation");
        }
    }
    static io.micronaut.core.annotation.AnnotationClassValue apiResponseClassValue() {
        try {
            return new io.micronaut.core.annotation.AnnotationClassValue(io.swagger.v3.oas.annotations.responses.ApiResponse.class);
        } catch (Throwable $ex) {
            return new io.micronaut.core.annotation.AnnotationClassValue("io.swagger.v3.oas.annotations.responses.ApiResponse");
        }
    }
    static io.micronaut.core.annotation.AnnotationClassValue producesClassValue() {
        try {
            return new io.micronaut.core.annotation.AnnotationClassValue(io.micronaut.http.annotation.Produces.class);
        } catch (Throwable $ex) {
            return new io.micronaut.core.annotation.AnnotationClassValue("io.micronaut.http.annotation.Produces");
        }
    }
    static io.micronaut.core.annotation.AnnotationClassValue pathVariableClassValue() {
        try {
            return new io.micronaut.core.annotation.AnnotationClassValue(io.micronaut.http.annotation.PathVariable.class);
        } catch (Throwable $ex) {
            return new io.micronaut.core.annotation.AnnotationClassValue("io.micronaut.http.annotation.PathVariable");
        }
    }
    static io.micronaut.core.annotation.AnnotationClassValue schemaClassValue() {
        try {
            return new io.micronaut.core.annotation.AnnotationClassValue(io.swagger.v3.oas.annotations.media.Schema.class);
        } catch (Throwable $ex) {
            return new io.micronaut.core.annotation.AnnotationClassValue("io.swagger.v3.oas.annotations.media.Schema");
        }
    }
    static io.micronaut.core.annotation.AnnotationClassValue voidClassValue() {
        try {
            return new io.micronaut.core.annotation.AnnotationClassValue(java.lang.Void.class);
        } catch (Throwable $ex) {
            return new io.micronaut.core.annotation.AnnotationClassValue("java.lang.Void");
        }
    }
    static io.micronaut.core.annotation.AnnotationClassValue bindableClassValue() {
        try {
            return new io.micronaut.core.annotation.AnnotationClassValue(io.micronaut.core.bind.annotation.Bindable.class);
        } catch (Throwable $ex) {
            return new io.micronaut.core.annotation.AnnotationClassValue("io.micronaut.core.bind.annotation.Bindable");
        }
    }
    static io.micronaut.core.annotation.AnnotationClassValue postClassValue() {
        try {
            return new io.micronaut.core.annotation.AnnotationClassValue(io.micronaut.http.annotation.Post.class);
        } catch (Throwable $ex) {
            return new io.micronaut.core.annotation.AnnotationClassValue("io.micronaut.http.annotation.Post");
        }
    }
    static io.micronaut.core.annotation.AnnotationClassValue bodyClassValue() {
        try {
            return new io.micronaut.core.annotation.AnnotationClassValue(io.micronaut.http.annotation.Body.class);
        } catch (Throwable $ex) {
            return new io.micronaut.core.annotation.AnnotationClassValue("io.micronaut.http.annotation.Body");
        }
    }
    static io.micronaut.core.annotation.AnnotationClassValue singletonClassValue() {
        try {
            return new io.micronaut.core.annotation.AnnotationClassValue(jakarta.inject.Singleton.class);
        } catch (Throwable $ex) {
            return new io.micronaut.core.annotation.AnnotationClassValue("jakarta.inject.Singleton");
        }
    }
    
    /**
     * Default constructor.
     */
    public $DataNodesController$Definition$Reference() {
        super("org.apache.ignite.internal.rest.zone.DataNodesController", "org.apache.ignite.internal.rest.zone.$DataNodesController$Definition", $ANNOTATION_METADATA, false, false, false, false, true, false, false, false);
    }
    
    @Override
    public BeanDefinition<DataNodesController> load() {
        return new org.apache.ignite.internal.rest.zone.$DataNodesController$Definition();
    }
    
    @Override
    public Class<? extends BeanDefinition<DataNodesController>> getBeanDefinitionType() {
        return org.apache.ignite.internal.rest.zone.$DataNodesController$Definition.class;
    }
    
    @Override
    public Class<DataNodesController> getBeanType() {
        return org.apache.ignite.internal.rest.zone.DataNodesController.class;
    }
}
