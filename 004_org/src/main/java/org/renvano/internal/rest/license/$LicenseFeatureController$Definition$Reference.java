package org.renvano.internal.rest.license;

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
import io.micronaut.core.util.ArrayUtils;
import io.micronaut.http.annotation.Controller;
import io.micronaut.http.annotation.Get;
import io.micronaut.http.annotation.HttpMethodMapping;
import io.micronaut.http.annotation.Produces;
import io.micronaut.http.annotation.UriMapping;
import io.micronaut.inject.BeanDefinition;
import io.micronaut.inject.annotation.AnnotationMetadataSupport;
import io.micronaut.inject.annotation.DefaultAnnotationMetadata;
import io.micronaut.security.annotation.Secured;
import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.inject.Singleton;

import java.util.Collections;
import java.util.Map;

/**
 * Bean reference for {@link org.renvano.internal.rest.license.LicenseFeatureController}.
 */
@Generated(
        service = "io.micronaut.inject.BeanDefinitionReference"
)
public final class $LicenseFeatureController$Definition$Reference extends AbstractInitializableBeanDefinitionReference {
    public static final AnnotationMetadata $ANNOTATION_METADATA;

    static {
        DefaultAnnotationMetadata.registerAnnotationDefaults($micronaut_load_class_value_0(), AnnotationUtil.mapOf("consumes", new String[]{"application/json"}, "produces", new String[]{"application/json"}, "value", "/"));
        DefaultAnnotationMetadata.registerAnnotationDefaults($micronaut_load_class_value_1(), AnnotationUtil.mapOf("uris", new String[]{"/"}, "value", "/"));
        DefaultAnnotationMetadata.registerAnnotationDefaults($micronaut_load_class_value_2(), AnnotationUtil.mapOf("typed", ArrayUtils.EMPTY_OBJECT_ARRAY));
        DefaultAnnotationMetadata.registerAnnotationType($micronaut_load_class_value_3());
        Map externalDocsDefaults = AnnotationMetadataSupport.getDefaultValues("io.swagger.v3.oas.annotations.ExternalDocumentation");
        Map annotationDefaults = AnnotationUtil.mapOf("extensions", ArrayUtils.EMPTY_OBJECT_ARRAY, "externalDocs", new AnnotationValue("io.swagger.v3.oas.annotations.ExternalDocumentation", Collections.emptyMap(), externalDocsDefaults));
        DefaultAnnotationMetadata.registerAnnotationDefaults($micronaut_load_class_value_4(), annotationDefaults);
        Map requestBodyDefaults = AnnotationMetadataSupport.getDefaultValues("io.swagger.v3.oas.annotations.parameters.RequestBody");
        annotationDefaults = AnnotationUtil.mapOf(new Object[]{"deprecated", false, "extensions", ArrayUtils.EMPTY_OBJECT_ARRAY, "externalDocs", new AnnotationValue("io.swagger.v3.oas.annotations.ExternalDocumentation", Collections.emptyMap(), externalDocsDefaults), "hidden", false, "ignoreJsonView", false, "parameters", ArrayUtils.EMPTY_OBJECT_ARRAY, "requestBody", new AnnotationValue("io.swagger.v3.oas.annotations.parameters.RequestBody", Collections.emptyMap(), requestBodyDefaults), "responses", ArrayUtils.EMPTY_OBJECT_ARRAY, "security", ArrayUtils.EMPTY_OBJECT_ARRAY, "servers", ArrayUtils.EMPTY_OBJECT_ARRAY, "tags", ArrayUtils.EMPTY_OBJECT_ARRAY});
        DefaultAnnotationMetadata.registerAnnotationDefaults($micronaut_load_class_value_5(), annotationDefaults);
        annotationDefaults = AnnotationUtil.mapOf("content", ArrayUtils.EMPTY_OBJECT_ARRAY, "extensions", ArrayUtils.EMPTY_OBJECT_ARRAY, "headers", ArrayUtils.EMPTY_OBJECT_ARRAY, "links", ArrayUtils.EMPTY_OBJECT_ARRAY, "responseCode", "default", "useReturnTypeSchema", false);
        DefaultAnnotationMetadata.registerAnnotationDefaults($micronaut_load_class_value_6(), annotationDefaults);
        DefaultAnnotationMetadata.registerAnnotationDefaults($micronaut_load_class_value_7(), AnnotationUtil.mapOf("consumes", ArrayUtils.EMPTY_OBJECT_ARRAY, "headRoute", true, "processes", ArrayUtils.EMPTY_OBJECT_ARRAY, "produces", ArrayUtils.EMPTY_OBJECT_ARRAY, "single", false, "uri", "/", "uris", new String[]{"/"}, "value", "/"));
        DefaultAnnotationMetadata.registerAnnotationDefaults($micronaut_load_class_value_8(), AnnotationUtil.mapOf("uris", new String[]{"/"}, "value", "/"));
        DefaultAnnotationMetadata.registerAnnotationDefaults($micronaut_load_class_value_9(), AnnotationUtil.mapOf("processOnStartup", false));
        DefaultAnnotationMetadata.registerAnnotationType($micronaut_load_class_value_10());
        DefaultAnnotationMetadata.registerAnnotationDefaults($micronaut_load_class_value_11(), AnnotationUtil.mapOf("single", false, "value", new String[]{"application/json"}));
        DefaultAnnotationMetadata.registerAnnotationType($micronaut_load_class_value_12());
        DefaultAnnotationMetadata.registerRepeatableAnnotations((Map) AnnotationUtil.mapOf("io.swagger.v3.oas.annotations.responses.ApiResponse", "io.swagger.v3.oas.annotations.responses.ApiResponses", "io.swagger.v3.oas.annotations.tags.Tag", "io.swagger.v3.oas.annotations.tags.Tags"));
        Map tagDefaults = AnnotationMetadataSupport.getDefaultValues("io.swagger.v3.oas.annotations.tags.Tag");
        $ANNOTATION_METADATA = new DefaultAnnotationMetadata((Map) AnnotationUtil.mapOf("io.micronaut.http.annotation.Controller", AnnotationUtil.mapOf("value", "/management/v1/license"), "jakarta.inject.Singleton", Collections.emptyMap()), (Map) AnnotationUtil.mapOf("io.micronaut.context.annotation.Bean", Collections.emptyMap(), "io.micronaut.context.annotation.DefaultScope", AnnotationUtil.mapOf("value", $micronaut_load_class_value_13()), "io.micronaut.http.annotation.UriMapping", AnnotationUtil.mapOf("value", "/management/v1/license")), (Map) AnnotationUtil.mapOf("io.micronaut.context.annotation.Bean", Collections.emptyMap(), "io.micronaut.context.annotation.DefaultScope", AnnotationUtil.mapOf("value", $micronaut_load_class_value_13()), "io.micronaut.http.annotation.UriMapping", AnnotationUtil.mapOf("value", "/management/v1/license")), (Map) AnnotationUtil.mapOf("io.micronaut.http.annotation.Controller", AnnotationUtil.mapOf("value", "/management/v1/license"), "io.swagger.v3.oas.annotations.tags.Tags", AnnotationUtil.mapOf("value", new AnnotationValue[]{new AnnotationValue("io.swagger.v3.oas.annotations.tags.Tag", AnnotationUtil.mapOf("name", "licenseManagement"), tagDefaults)}), "jakarta.inject.Singleton", Collections.emptyMap()), (Map) AnnotationUtil.mapOf("io.micronaut.context.annotation.Bean", AnnotationUtil.internListOf("io.micronaut.http.annotation.Controller"), "io.micronaut.context.annotation.DefaultScope", AnnotationUtil.internListOf("io.micronaut.http.annotation.Controller"), "io.micronaut.http.annotation.UriMapping", Collections.emptyList()), false, true);
    }

    static AnnotationClassValue $micronaut_load_class_value_0() {
        try {
            return new AnnotationClassValue(Controller.class);
        } catch (Throwable e) {
            return new AnnotationClassValue("io.micronaut.http.annotation.Controller");
        }
    }

    static AnnotationClassValue $micronaut_load_class_value_1() {
        try {
            return new AnnotationClassValue(UriMapping.class);
        } catch (Throwable e) {
            return new AnnotationClassValue("io.micronaut.http.annotation.UriMapping");
        }
    }

    static AnnotationClassValue $micronaut_load_class_value_2() {
        try {
            return new AnnotationClassValue(Bean.class);
        } catch (Throwable e) {
            return new AnnotationClassValue("io.micronaut.context.annotation.Bean");
        }
    }

    static AnnotationClassValue $micronaut_load_class_value_3() {
        try {
            return new AnnotationClassValue(DefaultScope.class);
        } catch (Throwable e) {
            return new AnnotationClassValue("io.micronaut.context.annotation.DefaultScope");
        }
    }

    static AnnotationClassValue $micronaut_load_class_value_4() {
        try {
            return new AnnotationClassValue(Tag.class);
        } catch (Throwable e) {
            return new AnnotationClassValue("io.swagger.v3.oas.annotations.tags.Tag");
        }
    }

    static AnnotationClassValue $micronaut_load_class_value_5() {
        try {
            return new AnnotationClassValue(Operation.class);
        } catch (Throwable e) {
            return new AnnotationClassValue("io.swagger.v3.oas.annotations.Operation");
        }
    }

    static AnnotationClassValue $micronaut_load_class_value_6() {
        try {
            return new AnnotationClassValue(ApiResponse.class);
        } catch (Throwable e) {
            return new AnnotationClassValue("io.swagger.v3.oas.annotations.responses.ApiResponse");
        }
    }

    static AnnotationClassValue $micronaut_load_class_value_7() {
        try {
            return new AnnotationClassValue(Get.class);
        } catch (Throwable e) {
            return new AnnotationClassValue("io.micronaut.http.annotation.Get");
        }
    }

    static AnnotationClassValue $micronaut_load_class_value_8() {
        try {
            return new AnnotationClassValue(HttpMethodMapping.class);
        } catch (Throwable e) {
            return new AnnotationClassValue("io.micronaut.http.annotation.HttpMethodMapping");
        }
    }

    static AnnotationClassValue $micronaut_load_class_value_9() {
        try {
            return new AnnotationClassValue(Executable.class);
        } catch (Throwable e) {
            return new AnnotationClassValue("io.micronaut.context.annotation.Executable");
        }
    }

    static AnnotationClassValue $micronaut_load_class_value_10() {
        try {
            return new AnnotationClassValue(EntryPoint.class);
        } catch (Throwable e) {
            return new AnnotationClassValue("io.micronaut.core.annotation.EntryPoint");
        }
    }

    static AnnotationClassValue $micronaut_load_class_value_11() {
        try {
            return new AnnotationClassValue(Produces.class);
        } catch (Throwable e) {
            return new AnnotationClassValue("io.micronaut.http.annotation.Produces");
        }
    }

    static AnnotationClassValue $micronaut_load_class_value_12() {
        try {
            return new AnnotationClassValue(Secured.class);
        } catch (Throwable e) {
            return new AnnotationClassValue("io.micronaut.security.annotation.Secured");
        }
    }

    static AnnotationClassValue $micronaut_load_class_value_13() {
        try {
            return new AnnotationClassValue(Singleton.class);
        } catch (Throwable e) {
            return new AnnotationClassValue("jakarta.inject.Singleton");
        }
    }

    public $LicenseFeatureController$Definition$Reference() {
        super("org.renvano.internal.rest.license.LicenseFeatureController", "org.renvano.internal.rest.license.$LicenseFeatureController$Definition", $ANNOTATION_METADATA, false, false, false, false, true, false, false, false);
    }

    public BeanDefinition load() {
        return new $LicenseFeatureController$Definition();
    }

    public Class getBeanDefinitionType() {
        return $LicenseFeatureController$Definition.class;
    }

    public Class getBeanType() {
        return LicenseFeatureController.class;
    }
}
