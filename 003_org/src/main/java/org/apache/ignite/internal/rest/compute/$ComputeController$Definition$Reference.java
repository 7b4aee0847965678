package org.apache.ignite.internal.rest.compute;

import io.micronaut.context.AbstractInitializableBeanDefinitionReference;
import io.micronaut.context.annotation.Bean;
import io.micronaut.context.annotation.DefaultScope;
import io.micronaut.context.annotation.Executable;
import io.micronaut.core.annotation.AnnotationClassValue;
import io.micronaut.core.annotation.AnnotationMetadata;
import io.micronaut.core.annotation.AnnotationUtil;
import io.micronaut.core.annotation.AnnotationValue;
import io.micronaut.core.annotation.EntryPoint;
import io.micronaut.core.annotation.Generated;
import io.micronaut.core.bind.annotation.Bindable;
import io.micronaut.core.util.ArrayUtils;
import io.micronaut.http.annotation.Body;
import io.micronaut.http.annotation.Controller;
import io.micronaut.http.annotation.Delete;
import io.micronaut.http.annotation.Get;
import io.micronaut.http.annotation.HttpMethodMapping;
import io.micronaut.http.annotation.Put;
import io.micronaut.http.annotation.UriMapping;
import io.micronaut.inject.BeanDefinition;
import io.micronaut.inject.annotation.AnnotationMetadataSupport;
import io.micronaut.inject.annotation.DefaultAnnotationMetadata;
import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.inject.Singleton;

import java.util.Collections;
import java.util.Map;

@Generated(
        service = "io.micronaut.inject.BeanDefinitionReference"
)
@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class $ComputeController$Definition$Reference extends AbstractInitializableBeanDefinitionReference {
    public static final AnnotationMetadata $ANNOTATION_METADATA;

    public $ComputeController$Definition$Reference() {
        super("org.apache.ignite.internal.rest.compute.ComputeController", "org.apache.ignite.internal.rest.compute.$ComputeController$Definition", $ANNOTATION_METADATA, false, false, false, false, true, false, false, false);
    }

    public BeanDefinition load() {
        return new $ComputeController$Definition();
    }

    public Class getBeanDefinitionType() {
        return $ComputeController$Definition.class;
    }

    public Class getBeanType() {
        return ComputeController.class;
    }

    static {
        DefaultAnnotationMetadata.registerAnnotationDefaults((AnnotationClassValue)controllerClassValue(), (Map) AnnotationUtil.mapOf((Object)"consumes", (Object)new String[]{"application/json"}, (Object)"produces", (Object)new String[]{"application/json"}, (Object)"value", (Object)"/"));
        DefaultAnnotationMetadata.registerAnnotationDefaults((AnnotationClassValue)beanClassValue(), (Map) AnnotationUtil.mapOf((Object)"typed", (Object)ArrayUtils.EMPTY_OBJECT_ARRAY));
        DefaultAnnotationMetadata.registerAnnotationType((AnnotationClassValue)defaultScopeClassValue());
        DefaultAnnotationMetadata.registerAnnotationDefaults((AnnotationClassValue)uriMappingClassValue(), (Map) AnnotationUtil.mapOf((Object)"uris", (Object)new String[]{"/"}, (Object)"value", (Object)"/"));
        Map defaultValues;
        DefaultAnnotationMetadata.registerAnnotationDefaults((AnnotationClassValue)tagClassValue(), (Map) AnnotationUtil.mapOf((Object)"extensions", (Object)ArrayUtils.EMPTY_OBJECT_ARRAY, (Object)"externalDocs", (Object)(new AnnotationValue("io.swagger.v3.oas.annotations.ExternalDocumentation", Collections.EMPTY_MAP, defaultValues = AnnotationMetadataSupport.getDefaultValues("io.swagger.v3.oas.annotations.ExternalDocumentation")))));
        Map defaultValues1;
        DefaultAnnotationMetadata.registerAnnotationDefaults((AnnotationClassValue)operationClassValue(), (Map) AnnotationUtil.mapOf((Object)"deprecated", (Object)false, "extensions", ArrayUtils.EMPTY_OBJECT_ARRAY, "externalDocs", new AnnotationValue("io.swagger.v3.oas.annotations.ExternalDocumentation", Collections.EMPTY_MAP, defaultValues), "hidden", false, "ignoreJsonView", false, "parameters", ArrayUtils.EMPTY_OBJECT_ARRAY, "requestBody", new AnnotationValue("io.swagger.v3.oas.annotations.parameters.RequestBody", Collections.EMPTY_MAP, defaultValues1 = AnnotationMetadataSupport.getDefaultValues("io.swagger.v3.oas.annotations.parameters.RequestBody")), "responses", ArrayUtils.EMPTY_OBJECT_ARRAY, "security", ArrayUtils.EMPTY_OBJECT_ARRAY, "servers", ArrayUtils.EMPTY_OBJECT_ARRAY, "tags", ArrayUtils.EMPTY_OBJECT_ARRAY));
        DefaultAnnotationMetadata.registerAnnotationDefaults((AnnotationClassValue)apiResponseClassValue(), (Map) AnnotationUtil.mapOf((Object)"content", (Object)ArrayUtils.EMPTY_OBJECT_ARRAY, (Object)"extensions", (Object)ArrayUtils.EMPTY_OBJECT_ARRAY, (Object)"headers", (Object)ArrayUtils.EMPTY_OBJECT_ARRAY, (Object)"links", (Object)ArrayUtils.EMPTY_OBJECT_ARRAY, (Object)"responseCode", (Object)"default", (Object)"useReturnTypeSchema", (Object)false));
        DefaultAnnotationMetadata.registerAnnotationDefaults((AnnotationClassValue)getMappingClassValue(), (Map) AnnotationUtil.mapOf((Object)"consumes", (Object)ArrayUtils.EMPTY_OBJECT_ARRAY, (Object)"headRoute", (Object)true, (Object)"processes", (Object)ArrayUtils.EMPTY_OBJECT_ARRAY, (Object)"produces", (Object)ArrayUtils.EMPTY_OBJECT_ARRAY, (Object)"single", (Object)false, (Object)"uri", (Object)"/", (Object)"uris", (Object)new String[]{"/"}, (Object)"value", (Object)"/"));
        DefaultAnnotationMetadata.registerAnnotationDefaults((AnnotationClassValue)httpMethodMappingClassValue(), (Map) AnnotationUtil.mapOf((Object)"uris", (Object)new String[]{"/"}, (Object)"value", (Object)"/"));
        DefaultAnnotationMetadata.registerAnnotationDefaults((AnnotationClassValue)executableClassValue(), (Map) AnnotationUtil.mapOf((Object)"processOnStartup", (Object)false));
        DefaultAnnotationMetadata.registerAnnotationType((AnnotationClassValue)entryPointClassValue());
        DefaultAnnotationMetadata.registerAnnotationDefaults((AnnotationClassValue)schemaClassValue(), (Map) AnnotationUtil.mapOf((Object)"_else", (Object)voidClassValue(), (Object)"_if", (Object)voidClassValue(), (Object)"accessMode", (Object)"AUTO", (Object)"additionalItems", (Object)voidClassValue(), (Object)"additionalProperties", (Object)"USE_ADDITIONAL_PROPERTIES_ANNOTATION", (Object)"additionalPropertiesSchema", (Object)voidClassValue(), (Object)"allOf", (Object)ArrayUtils.EMPTY_OBJECT_ARRAY, (Object)"allowableValues", (Object)ArrayUtils.EMPTY_OBJECT_ARRAY, (Object)"anyOf", (Object)ArrayUtils.EMPTY_OBJECT_ARRAY, (Object)"contains", (Object)voidClassValue(), (Object)"contentSchema", (Object)voidClassValue(), (Object)"dependentRequiredMap", (Object)ArrayUtils.EMPTY_OBJECT_ARRAY, (Object)"dependentSchemas", (Object)ArrayUtils.EMPTY_OBJECT_ARRAY, (Object)"deprecated", (Object)false, (Object)"discriminatorMapping", (Object)ArrayUtils.EMPTY_OBJECT_ARRAY, (Object)"enumAsRef", (Object)false, (Object)"exampleClasses", (Object)ArrayUtils.EMPTY_OBJECT_ARRAY, (Object)"examples", (Object)ArrayUtils.EMPTY_OBJECT_ARRAY, (Object)"exclusiveMaximum", (Object)false, (Object)"exclusiveMaximumValue", (Object)0, (Object)"exclusiveMinimum", (Object)false, (Object)"exclusiveMinimumValue", (Object)0, (Object)"extensions", (Object)ArrayUtils.EMPTY_OBJECT_ARRAY, (Object)"externalDocs", (Object)(new AnnotationValue("io.swagger.v3.oas.annotations.ExternalDocumentation", Collections.EMPTY_MAP, defaultValues)), (Object)"hidden", (Object)false, (Object)"implementation", (Object)voidClassValue(), (Object)"maxContains", (Object)Integer.MAX_VALUE, (Object)"maxLength", (Object)Integer.MAX_VALUE, (Object)"maxProperties", (Object)0, (Object)"minContains", (Object)0, (Object)"minLength", (Object)0, (Object)"minProperties", (Object)0, (Object)"multipleOf", (Object)0.0, (Object)"not", (Object)voidClassValue(), (Object)"nullable", (Object)false, (Object)"oneOf", (Object)ArrayUtils.EMPTY_OBJECT_ARRAY, (Object)"patternProperties", (Object)ArrayUtils.EMPTY_OBJECT_ARRAY, (Object)"prefixItems", (Object)ArrayUtils.EMPTY_OBJECT_ARRAY, (Object)"properties", (Object)ArrayUtils.EMPTY_OBJECT_ARRAY, (Object)"propertyNames", (Object)voidClassValue(), (Object)"readOnly", (Object)false, (Object)"required", (Object)false, (Object)"requiredMode", (Object)"AUTO", (Object)"requiredProperties", (Object)ArrayUtils.EMPTY_OBJECT_ARRAY, (Object)"subTypes", (Object)ArrayUtils.EMPTY_OBJECT_ARRAY, (Object)"then", (Object)voidClassValue(), (Object)"types", (Object)ArrayUtils.EMPTY_OBJECT_ARRAY, (Object)"unevaluatedItems", (Object)voidClassValue(), (Object)"unevaluatedProperties", (Object)voidClassValue(), (Object)"writeOnly", (Object)false));
        DefaultAnnotationMetadata.registerAnnotationDefaults((AnnotationClassValue)putClassValue(), (Map) AnnotationUtil.mapOf((Object)"consumes", (Object)ArrayUtils.EMPTY_OBJECT_ARRAY, (Object)"processes", (Object)ArrayUtils.EMPTY_OBJECT_ARRAY, (Object)"produces", (Object)ArrayUtils.EMPTY_OBJECT_ARRAY, (Object)"single", (Object)false, (Object)"uri", (Object)"/", (Object)"uris", (Object)new String[]{"/"}, (Object)"value", (Object)"/"));
        DefaultAnnotationMetadata.registerAnnotationType((AnnotationClassValue)bodyClassValue());
        DefaultAnnotationMetadata.registerAnnotationType((AnnotationClassValue)bindableClassValue());
        DefaultAnnotationMetadata.registerAnnotationDefaults((AnnotationClassValue)deleteClassValue(), (Map) AnnotationUtil.mapOf((Object)"consumes", (Object)ArrayUtils.EMPTY_OBJECT_ARRAY, (Object)"processes", (Object)ArrayUtils.EMPTY_OBJECT_ARRAY, (Object)"produces", (Object)ArrayUtils.EMPTY_OBJECT_ARRAY, (Object)"single", (Object)false, (Object)"uri", (Object)"/", (Object)"uris", (Object)new String[]{"/"}, (Object)"value", (Object)"/"));
        DefaultAnnotationMetadata.registerRepeatableAnnotations((Map) AnnotationUtil.mapOf("io.swagger.v3.oas.annotations.responses.ApiResponse", "io.swagger.v3.oas.annotations.responses.ApiResponses", "io.swagger.v3.oas.annotations.tags.Tag", "io.swagger.v3.oas.annotations.tags.Tags"));
        Map defaultValues2;
        $ANNOTATION_METADATA = new DefaultAnnotationMetadata((Map) AnnotationUtil.mapOf("io.micronaut.http.annotation.Controller", Collections.EMPTY_MAP, "jakarta.inject.Singleton", Collections.EMPTY_MAP), (Map) AnnotationUtil.mapOf("io.micronaut.context.annotation.Bean", Collections.EMPTY_MAP, "io.micronaut.context.annotation.DefaultScope", (Map) AnnotationUtil.mapOf((Object)"value", (Object)singletonClassValue())), (Map) AnnotationUtil.mapOf("io.micronaut.context.annotation.Bean", Collections.EMPTY_MAP, "io.micronaut.context.annotation.DefaultScope", (Map) AnnotationUtil.mapOf((Object)"value", (Object)singletonClassValue()), "io.micronaut.http.annotation.UriMapping", (Map) AnnotationUtil.mapOf((Object)"value", (Object)"/management/v1/compute/")), (Map) AnnotationUtil.mapOf("io.micronaut.http.annotation.Controller", Collections.EMPTY_MAP, "io.swagger.v3.oas.annotations.tags.Tags", (Map) AnnotationUtil.mapOf((Object)"value", (Object)(new AnnotationValue[]{new AnnotationValue("io.swagger.v3.oas.annotations.tags.Tag", (Map) AnnotationUtil.mapOf((Object)"name", (Object)"compute"), defaultValues2 = AnnotationMetadataSupport.getDefaultValues("io.swagger.v3.oas.annotations.tags.Tag"))})), "jakarta.inject.Singleton", Collections.EMPTY_MAP), (Map) AnnotationUtil.mapOf((Object)"io.micronaut.context.annotation.Bean", AnnotationUtil.internListOf(new Object[]{"io.micronaut.http.annotation.Controller"}), (Object)"io.micronaut.context.annotation.DefaultScope", AnnotationUtil.internListOf(new Object[]{"io.micronaut.http.annotation.Controller"}), (Object)"io.micronaut.http.annotation.UriMapping", Collections.EMPTY_LIST), false, true);
    }

    static AnnotationClassValue controllerClassValue() {
        try {
            return new AnnotationClassValue<Controller>(Controller.class);
        } catch (Throwable e) {
            return new AnnotationClassValue<Controller>("io.micronaut.http.annotation.Controller");
        }
    }

    static AnnotationClassValue beanClassValue() {
        try {
            return new AnnotationClassValue<Bean>(Bean.class);
        } catch (Throwable e) {
            return new AnnotationClassValue<Bean>("io.micronaut.context.annotation.Bean");
        }
    }

    static AnnotationClassValue defaultScopeClassValue() {
        try {
            return new AnnotationClassValue<DefaultScope>(DefaultScope.class);
        } catch (Throwable e) {
            return new AnnotationClassValue<DefaultScope>("io.micronaut.context.annotation.DefaultScope");
        }
    }

    static AnnotationClassValue uriMappingClassValue() {
        try {
            return new AnnotationClassValue<UriMapping>(UriMapping.class);
        } catch (Throwable e) {
            return new AnnotationClassValue<UriMapping>("io.micronaut.http.annotation.UriMapping");
        }
    }

    static AnnotationClassValue tagClassValue() {
        try {
            return new AnnotationClassValue<Tag>(Tag.class);
        } catch (Throwable e) {
            return new AnnotationClassValue<Tag>("io.swagger.v3.oas.annotations.tags.Tag");
        }
    }

    static AnnotationClassValue operationClassValue() {
        try {
            return new AnnotationClassValue<Operation>(Operation.class);
        } catch (Throwable e) {
            return new AnnotationClassValue<Operation>("io.swagger.v3.oas.annotations.Operation");
        }
    }

    static AnnotationClassValue apiResponseClassValue() {
        try {
            return new AnnotationClassValue<ApiResponse>(ApiResponse.class);
        } catch (Throwable e) {
            return new AnnotationClassValue<ApiResponse>("io.swagger.v3.oas.annotations.responses.ApiResponse");
        }
    }

    static AnnotationClassValue getMappingClassValue() {
        try {
            return new AnnotationClassValue<Get>(Get.class);
        } catch (Throwable e) {
            return new AnnotationClassValue<Get>("io.micronaut.http.annotation.Get");
        }
    }

    static AnnotationClassValue httpMethodMappingClassValue() {
        try {
            return new AnnotationClassValue<HttpMethodMapping>(HttpMethodMapping.class);
        } catch (Throwable e) {
            return new AnnotationClassValue<HttpMethodMapping>("io.micronaut.http.annotation.HttpMethodMapping");
        }
    }

    static AnnotationClassValue executableClassValue() {
        try {
            return new AnnotationClassValue<Executable>(Executable.class);
        } catch (Throwable e) {
            return new AnnotationClassValue<Executable>("io.micronaut.context.annotation.Executable");
        }
    }

    static AnnotationClassValue entryPointClassValue() {
        try {
            return new AnnotationClassValue<EntryPoint>(EntryPoint.class);
        } catch (Throwable e) {
            return new AnnotationClassValue<EntryPoint>("io.micronaut.core.annotation.EntryPoint");
        }
    }

    static AnnotationClassValue schemaClassValue() {
        try {
            return new AnnotationClassValue<Schema>(Schema.class);
        } catch (Throwable e) {
            return new AnnotationClassValue<Schema>("io.swagger.v3.oas.annotations.media.Schema");
        }
    }

    static AnnotationClassValue voidClassValue() {
        try {
            return new AnnotationClassValue<Void>(Void.class);
        } catch (Throwable e) {
            return new AnnotationClassValue<Void>("java.lang.Void");
        }
    }

    static AnnotationClassValue putClassValue() {
        try {
            return new AnnotationClassValue<Put>(Put.class);
        } catch (Throwable e) {
            return new AnnotationClassValue<Put>("io.micronaut.http.annotation.Put");
        }
    }

    static AnnotationClassValue bodyClassValue() {
        try {
            return new AnnotationClassValue<Body>(Body.class);
        } catch (Throwable e) {
            return new AnnotationClassValue<Body>("io.micronaut.http.annotation.Body");
        }
    }

    static AnnotationClassValue bindableClassValue() {
        try {
            return new AnnotationClassValue<Bindable>(Bindable.class);
        } catch (Throwable e) {
            return new AnnotationClassValue<Bindable>("io.micronaut.core.bind.annotation.Bindable");
        }
    }

    static AnnotationClassValue deleteClassValue() {
        try {
            return new AnnotationClassValue<Delete>(Delete.class);
        } catch (Throwable e) {
            return new AnnotationClassValue<Delete>("io.micronaut.http.annotation.Delete");
        }
    }

    static AnnotationClassValue singletonClassValue() {
        try {
            return new AnnotationClassValue<Singleton>(Singleton.class);
        } catch (Throwable e) {
            return new AnnotationClassValue<Singleton>("jakarta.inject.Singleton");
        }
    }
}
