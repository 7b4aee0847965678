package org.renvano.internal.rest.recovery.pitr;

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
import io.micronaut.http.annotation.Consumes;
import io.micronaut.http.annotation.Controller;
import io.micronaut.http.annotation.Get;
import io.micronaut.http.annotation.HttpMethodMapping;
import io.micronaut.http.annotation.PathVariable;
import io.micronaut.http.annotation.Post;
import io.micronaut.http.annotation.Produces;
import io.micronaut.http.annotation.UriMapping;
import io.micronaut.inject.BeanDefinition;
import io.micronaut.inject.annotation.AnnotationMetadataSupport;
import io.micronaut.inject.annotation.DefaultAnnotationMetadata;
import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.inject.Singleton;

import java.util.Collections;
import java.util.Map;

/**
 * Bean definition reference for {@link PitrApiController}.
 */
@Generated(
        service = "io.micronaut.inject.BeanDefinitionReference"
)
public final class $PitrApiController$Definition$Reference extends AbstractInitializableBeanDefinitionReference {
    public static final AnnotationMetadata $ANNOTATION_METADATA;

    static {
        DefaultAnnotationMetadata.registerAnnotationDefaults(
                $micronaut_load_class_value_0(),
                (Map) AnnotationUtil.mapOf(
                        "consumes", new String[]{"application/json"},
                        "produces", new String[]{"application/json"},
                        "value", "/"
                )
        );
        DefaultAnnotationMetadata.registerAnnotationDefaults(
                $micronaut_load_class_value_1(),
                (Map) AnnotationUtil.mapOf(
                        "uris", new String[]{"/"},
                        "value", "/"
                )
        );
        DefaultAnnotationMetadata.registerAnnotationDefaults(
                $micronaut_load_class_value_2(),
                (Map) AnnotationUtil.mapOf(
                        "typed", ArrayUtils.EMPTY_OBJECT_ARRAY
                )
        );
        DefaultAnnotationMetadata.registerAnnotationType(
                $micronaut_load_class_value_3()
        );
        DefaultAnnotationMetadata.registerAnnotationDefaults(
                $micronaut_load_class_value_4(),
                (Map) AnnotationUtil.mapOf(
                        "extensions", ArrayUtils.EMPTY_OBJECT_ARRAY,
                        "externalDocs", new AnnotationValue(
                                "io.swagger.v3.oas.annotations.ExternalDocumentation",
                                Collections.EMPTY_MAP,
                                AnnotationMetadataSupport.getDefaultValues("io.swagger.v3.oas.annotations.ExternalDocumentation")
                        )
                )
        );
        DefaultAnnotationMetadata.registerAnnotationDefaults(
                $micronaut_load_class_value_5(),
                (Map) AnnotationUtil.mapOf(
                        "consumes", ArrayUtils.EMPTY_OBJECT_ARRAY,
                        "processes", ArrayUtils.EMPTY_OBJECT_ARRAY,
                        "produces", ArrayUtils.EMPTY_OBJECT_ARRAY,
                        "single", Boolean.valueOf(false),
                        "uri", "/",
                        "uris", new String[]{"/"},
                        "value", "/"
                )
        );
        DefaultAnnotationMetadata.registerAnnotationDefaults(
                $micronaut_load_class_value_6(),
                (Map) AnnotationUtil.mapOf(
                        "deprecated", Boolean.valueOf(false),
                        "extensions", ArrayUtils.EMPTY_OBJECT_ARRAY,
                        "externalDocs", new AnnotationValue(
                                "io.swagger.v3.oas.annotations.ExternalDocumentation",
                                Collections.EMPTY_MAP,
                                AnnotationMetadataSupport.getDefaultValues(
                                        "io.swagger.v3.oas.annotations.ExternalDocumentation")),
                        "hidden", Boolean.valueOf(false),
                        "ignoreJsonView", Boolean.valueOf(false),
                        "parameters", ArrayUtils.EMPTY_OBJECT_ARRAY,
                        "requestBody", new AnnotationValue(
                                "io.swagger.v3.oas.annotations.parameters.RequestBody",
                                Collections.EMPTY_MAP,
                                AnnotationMetadataSupport.getDefaultValues(
                                        "io.swagger.v3.oas.annotations.parameters.RequestBody")
                        ),
                        "responses", ArrayUtils.EMPTY_OBJECT_ARRAY,
                        "security", ArrayUtils.EMPTY_OBJECT_ARRAY,
                        "servers", ArrayUtils.EMPTY_OBJECT_ARRAY,
                        "tags", ArrayUtils.EMPTY_OBJECT_ARRAY
                )
        );
        DefaultAnnotationMetadata.registerAnnotationDefaults(
                $micronaut_load_class_value_7(),
                (Map) AnnotationUtil.mapOf(
                        "content", ArrayUtils.EMPTY_OBJECT_ARRAY,
                        "extensions", ArrayUtils.EMPTY_OBJECT_ARRAY,
                        "headers", ArrayUtils.EMPTY_OBJECT_ARRAY,
                        "links", ArrayUtils.EMPTY_OBJECT_ARRAY,
                        "responseCode", "default",
                        "useReturnTypeSchema", Boolean.valueOf(false)
                )
        );
        DefaultAnnotationMetadata.registerAnnotationDefaults(
                $micronaut_load_class_value_8(),
                (Map) AnnotationUtil.mapOf(
                        "single", Boolean.valueOf(false),
                        "value", new String[]{"application/json"}
                )
        );
        DefaultAnnotationMetadata.registerAnnotationDefaults(
                $micronaut_load_class_value_9(),
                (Map) AnnotationUtil.mapOf(
                        "single", Boolean.valueOf(false),
                        "value", new String[]{"application/json"}
                )
        );
        DefaultAnnotationMetadata.registerAnnotationDefaults(
                $micronaut_load_class_value_10(),
                (Map) AnnotationUtil.mapOf(
                        "uris", new String[]{"/"},
                        "value", "/"
                )
        );
        DefaultAnnotationMetadata.registerAnnotationDefaults(
                $micronaut_load_class_value_11(),
                (Map) AnnotationUtil.mapOf(
                        "processOnStartup", Boolean.valueOf(false)
                )
        );
        DefaultAnnotationMetadata.registerAnnotationType(
                $micronaut_load_class_value_12()
        );
        DefaultAnnotationMetadata.registerAnnotationType(
                $micronaut_load_class_value_13()
        );
        DefaultAnnotationMetadata.registerAnnotationType(
                $micronaut_load_class_value_14()
        );
        DefaultAnnotationMetadata.registerAnnotationDefaults(
                $micronaut_load_class_value_15(),
                (Map) AnnotationUtil.mapOf(
                        "consumes", ArrayUtils.EMPTY_OBJECT_ARRAY,
                        "headRoute", Boolean.valueOf(true),
                        "processes", ArrayUtils.EMPTY_OBJECT_ARRAY,
                        "produces", ArrayUtils.EMPTY_OBJECT_ARRAY,
                        "single", Boolean.valueOf(false),
                        "uri", "/",
                        "uris", new String[]{"/"},
                        "value", "/"
                )
        );
        DefaultAnnotationMetadata.registerAnnotationType(
                $micronaut_load_class_value_16()
        );
        DefaultAnnotationMetadata.registerAnnotationDefaults(
                $micronaut_load_class_value_17(),
                (Map) AnnotationUtil.mapOf(
                        "allowEmptyValue", Boolean.valueOf(false),
                        "allowReserved", Boolean.valueOf(false),
                        "array", new AnnotationValue(
                                "io.swagger.v3.oas.annotations.media.ArraySchema",
                                Collections.EMPTY_MAP,
                                AnnotationMetadataSupport.getDefaultValues(
                                        "io.swagger.v3.oas.annotations.media.ArraySchema")),
                        "content", ArrayUtils.EMPTY_OBJECT_ARRAY,
                        "deprecated", Boolean.valueOf(false),
                        "examples", ArrayUtils.EMPTY_OBJECT_ARRAY,
                        "explode", "DEFAULT",
                        "extensions", ArrayUtils.EMPTY_OBJECT_ARRAY,
                        "hidden", Boolean.valueOf(false),
                        "in", "DEFAULT",
                        "required", Boolean.valueOf(false),
                        "schema", new AnnotationValue(
                                "io.swagger.v3.oas.annotations.media.Schema",
                                Collections.EMPTY_MAP,
                                AnnotationMetadataSupport.getDefaultValues(
                                        "io.swagger.v3.oas.annotations.media.Schema")
                        ),
                        "style", "DEFAULT"
                )
        );
        DefaultAnnotationMetadata.registerRepeatableAnnotations(
                (Map) AnnotationUtil.mapOf(
                        "io.swagger.v3.oas.annotations.Parameter", "io.swagger.v3.oas.annotations.Parameters",
                        "io.swagger.v3.oas.annotations.responses.ApiResponse", "io.swagger.v3.oas.annotations.responses.ApiResponses",
                        "io.swagger.v3.oas.annotations.tags.Tag", "io.swagger.v3.oas.annotations.tags.Tags"
                )
        );
        $ANNOTATION_METADATA = new DefaultAnnotationMetadata(
                (Map) AnnotationUtil.mapOf(
                        "io.micronaut.http.annotation.Controller", (Map) AnnotationUtil.mapOf(
                                "value", "/management/v1/recovery/tables"
                        ),
                        "jakarta.inject.Singleton", Collections.EMPTY_MAP
                ),
                (Map) AnnotationUtil.mapOf(
                        "io.micronaut.context.annotation.Bean", Collections.EMPTY_MAP,
                        "io.micronaut.context.annotation.DefaultScope", (Map) AnnotationUtil.mapOf(
                                "value", $micronaut_load_class_value_18()
                        ),
                        "io.micronaut.http.annotation.UriMapping", (Map) AnnotationUtil.mapOf(
                                "value", "/management/v1/recovery/tables"
                        )
                ),
                (Map) AnnotationUtil.mapOf(
                        "io.micronaut.context.annotation.Bean", Collections.EMPTY_MAP,
                        "io.micronaut.context.annotation.DefaultScope", (Map) AnnotationUtil.mapOf(
                                "value", $micronaut_load_class_value_18()
                        ),
                        "io.micronaut.http.annotation.UriMapping", (Map) AnnotationUtil.mapOf(
                                "value", "/management/v1/recovery/tables"
                        )
                ),
                (Map) AnnotationUtil.mapOf(
                        "io.micronaut.http.annotation.Controller", (Map) AnnotationUtil.mapOf(
                                "value", "/management/v1/recovery/tables"
                        ),
                        "io.swagger.v3.oas.annotations.tags.Tags", (Map) AnnotationUtil.mapOf(
                                "value", new AnnotationValue[]{
                                        new AnnotationValue(
                                                "io.swagger.v3.oas.annotations.tags.Tag",
                                                (Map) AnnotationUtil.mapOf(
                                                        "name", "recovery"
                                                ),
                                                AnnotationMetadataSupport.getDefaultValues(
                                                        "io.swagger.v3.oas.annotations.tags.Tag")
                                        )
                                }
                        ),
                        "jakarta.inject.Singleton", Collections.EMPTY_MAP
                ),
                (Map) AnnotationUtil.mapOf(
                        "io.micronaut.context.annotation.Bean", AnnotationUtil.internListOf(
                                "io.micronaut.http.annotation.Controller"
                        ),
                        "io.micronaut.context.annotation.DefaultScope", AnnotationUtil.internListOf(
                                "io.micronaut.http.annotation.Controller"
                        ),
                        "io.micronaut.http.annotation.UriMapping", Collections.EMPTY_LIST
                ),
                false,
                true
        );
    }

    static AnnotationClassValue $micronaut_load_class_value_0() {
        try {
            return new AnnotationClassValue<>(Controller.class);
        } catch (Throwable e) {
            return new AnnotationClassValue<>("io.micronaut.http.annotation.Controller");
        }
    }

    static AnnotationClassValue $micronaut_load_class_value_1() {
        try {
            return new AnnotationClassValue<>(UriMapping.class);
        } catch (Throwable e) {
            return new AnnotationClassValue<>("io.micronaut.http.annotation.UriMapping");
        }
    }

    static AnnotationClassValue $micronaut_load_class_value_2() {
        try {
            return new AnnotationClassValue<>(Bean.class);
        } catch (Throwable e) {
            return new AnnotationClassValue<>("io.micronaut.context.annotation.Bean");
        }
    }

    static AnnotationClassValue $micronaut_load_class_value_3() {
        try {
            return new AnnotationClassValue<>(DefaultScope.class);
        } catch (Throwable e) {
            return new AnnotationClassValue<>("io.micronaut.context.annotation.DefaultScope");
        }
    }

    static AnnotationClassValue $micronaut_load_class_value_4() {
        try {
            return new AnnotationClassValue<>(Tag.class);
        } catch (Throwable e) {
            return new AnnotationClassValue<>("io.swagger.v3.oas.annotations.tags.Tag");
        }
    }

    static AnnotationClassValue $micronaut_load_class_value_5() {
        try {
            return new AnnotationClassValue<>(Post.class);
        } catch (Throwable e) {
            return new AnnotationClassValue<>("io.micronaut.http.annotation.Post");
        }
    }

    static AnnotationClassValue $micronaut_load_class_value_6() {
        try {
            return new AnnotationClassValue<>(Operation.class);
        } catch (Throwable e) {
            return new AnnotationClassValue<>("io.swagger.v3.oas.annotations.Operation");
        }
    }

    static AnnotationClassValue $micronaut_load_class_value_7() {
        try {
            return new AnnotationClassValue<>(ApiResponse.class);
        } catch (Throwable e) {
            return new AnnotationClassValue<>("io.swagger.v3.oas.annotations.responses.ApiResponse");
        }
    }

    static AnnotationClassValue $micronaut_load_class_value_8() {
        try {
            return new AnnotationClassValue<>(Consumes.class);
        } catch (Throwable e) {
            return new AnnotationClassValue<>("io.micronaut.http.annotation.Consumes");
        }
    }

    static AnnotationClassValue $micronaut_load_class_value_9() {
        try {
            return new AnnotationClassValue<>(Produces.class);
        } catch (Throwable e) {
            return new AnnotationClassValue<>("io.micronaut.http.annotation.Produces");
        }
    }

    static AnnotationClassValue $micronaut_load_class_value_10() {
        try {
            return new AnnotationClassValue<>(HttpMethodMapping.class);
        } catch (Throwable e) {
            return new AnnotationClassValue<>("io.micronaut.http.annotation.HttpMethodMapping");
        }
    }

    static AnnotationClassValue $micronaut_load_class_value_11() {
        try {
            return new AnnotationClassValue<>(Executable.class);
        } catch (Throwable e) {
            return new AnnotationClassValue<>("io.micronaut.context.annotation.Executable");
        }
    }

    static AnnotationClassValue $micronaut_load_class_value_12() {
        try {
            return new AnnotationClassValue<>(EntryPoint.class);
        } catch (Throwable e) {
            return new AnnotationClassValue<>("io.micronaut.core.annotation.EntryPoint");
        }
    }

    static AnnotationClassValue $micronaut_load_class_value_13() {
        try {
            return new AnnotationClassValue<>(Body.class);
        } catch (Throwable e) {
            return new AnnotationClassValue<>("io.micronaut.http.annotation.Body");
        }
    }

    static AnnotationClassValue $micronaut_load_class_value_14() {
        try {
            return new AnnotationClassValue<>(Bindable.class);
        } catch (Throwable e) {
            return new AnnotationClassValue<>("io.micronaut.core.bind.annotation.Bindable");
        }
    }

    static AnnotationClassValue $micronaut_load_class_value_15() {
        try {
            return new AnnotationClassValue<>(Get.class);
        } catch (Throwable e) {
            return new AnnotationClassValue<>("io.micronaut.http.annotation.Get");
        }
    }

    static AnnotationClassValue $micronaut_load_class_value_16() {
        try {
            return new AnnotationClassValue<>(PathVariable.class);
        } catch (Throwable e) {
            return new AnnotationClassValue<>("io.micronaut.http.annotation.PathVariable");
        }
    }

    static AnnotationClassValue $micronaut_load_class_value_17() {
        try {
            return new AnnotationClassValue<>(Parameter.class);
        } catch (Throwable e) {
            return new AnnotationClassValue<>("io.swagger.v3.oas.annotations.Parameter");
        }
    }

    static AnnotationClassValue $micronaut_load_class_value_18() {
        try {
            return new AnnotationClassValue<>(Singleton.class);
        } catch (Throwable e) {
            return new AnnotationClassValue<>("jakarta.inject.Singleton");
        }
    }

    public $PitrApiController$Definition$Reference() {
        super(
                "org.renvano.internal.rest.recovery.pitr.PitrApiController",
                "org.renvano.internal.rest.recovery.pitr.$PitrApiController$Definition",
                $ANNOTATION_METADATA,
                false,
                false,
                false,
                false,
                true,
                false,
                false,
                false
        );
    }

    public BeanDefinition load() {
        return new $PitrApiController$Definition();
    }

    public Class getBeanDefinitionType() {
        return $PitrApiController$Definition.class;
    }

    public Class getBeanType() {
        return PitrApiController.class;
    }
}
