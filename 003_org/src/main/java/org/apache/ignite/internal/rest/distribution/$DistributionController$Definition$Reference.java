package org.apache.ignite.internal.rest.distribution;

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

/**
 * Reference for bean definition org.apache.ignite.internal.rest.distribution.DistributionController
 *
 * @generated
 */
@Generated(
        service = "io.micronaut.inject.BeanDefinitionReference"
)
public final class $DistributionController$Definition$Reference extends AbstractInitializableBeanDefinitionReference {
  public static final AnnotationMetadata $ANNOTATION_METADATA;

  static {
    DefaultAnnotationMetadata.registerAnnotationDefaults(
        controllerClassValue(),
        AnnotationUtil.mapOf("consumes", new String[] {"application/json"},"produces", new String[] {"application/json"},"value", "/")
    );
    DefaultAnnotationMetadata.registerAnnotationDefaults(
        uriMappingClassValue(),
        AnnotationUtil.mapOf("uris", new String[] {"/"},"value", "/")
    );
    DefaultAnnotationMetadata.registerAnnotationDefaults(
        beanClassValue(),
        AnnotationUtil.mapOf("typed", ArrayUtils.EMPTY_OBJECT_ARRAY)
    );
    DefaultAnnotationMetadata.registerAnnotationType(
        defaultScopeClassValue()
    );
    Map externalDocumentationDefaults;
    DefaultAnnotationMetadata.registerAnnotationDefaults(
        tagClassValue(),
        AnnotationUtil.mapOf("extensions", ArrayUtils.EMPTY_OBJECT_ARRAY,"externalDocs", new AnnotationValue(
          "io.swagger.v3.oas.annotations.ExternalDocumentation",Collections.EMPTY_MAP,(externalDocumentationDefaults = AnnotationMetadataSupport.getDefaultValues("io.swagger.v3.oas.annotations.ExternalDocumentation")))
      )
    );
    Map requestBodyDefaults;
    DefaultAnnotationMetadata.registerAnnotationDefaults(
        operationClassValue(),
        AnnotationUtil.mapOf("deprecated", false,"extensions", ArrayUtils.EMPTY_OBJECT_ARRAY,"externalDocs", new AnnotationValue(
          "io.swagger.v3.oas.annotations.ExternalDocumentation",Collections.EMPTY_MAP,externalDocumentationDefaults),"hidden", false,"ignoreJsonView", false,"parameters", ArrayUtils.EMPTY_OBJECT_ARRAY
          ,"requestBody", new AnnotationValue(
          "io.swagger.v3.oas.annotations.parameters.RequestBody",Collections.EMPTY_MAP,(requestBodyDefaults = AnnotationMetadataSupport.getDefaultValues("io.swagger.v3.oas.annotations.parameters.RequestBody"))),"responses", ArrayUtils.EMPTY_OBJECT_ARRAY,"security", ArrayUtils.EMPTY_OBJECT_ARRAY
          ,"servers", ArrayUtils.EMPTY_OBJECT_ARRAY,"tags", ArrayUtils.EMPTY_OBJECT_ARRAY)
    );
    DefaultAnnotationMetadata.registerAnnotationDefaults(
        apiResponseClassValue(),
        AnnotationUtil.mapOf("content", ArrayUtils.EMPTY_OBJECT_ARRAY,"extensions", ArrayUtils.EMPTY_OBJECT_ARRAY,"headers", ArrayUtils.EMPTY_OBJECT_ARRAY,"links", ArrayUtils.EMPTY_OBJECT_ARRAY
          ,"responseCode", "default","useReturnTypeSchema", false)
    );
    DefaultAnnotationMetadata.registerAnnotationDefaults(
        consumesClassValue(),
        AnnotationUtil.mapOf("single", false,"value", new String[] {"application/json"})
    );
    DefaultAnnotationMetadata.registerAnnotationDefaults(
        producesClassValue(),
        AnnotationUtil.mapOf("single", false,"value", new String[] {"application/json"})
    );
    DefaultAnnotationMetadata.registerAnnotationDefaults(
        postClassValue(),
        AnnotationUtil.mapOf("consumes", ArrayUtils.EMPTY_OBJECT_ARRAY,"processes", ArrayUtils.EMPTY_OBJECT_ARRAY,"produces", ArrayUtils.EMPTY_OBJECT_ARRAY,"single", false
          ,"uri", "/","uris", new String[] {"/"},"value", "/")
    );
    DefaultAnnotationMetadata.registerAnnotationDefaults(
        httpMethodMappingClassValue(),
        AnnotationUtil.mapOf("uris", new String[] {"/"},"value", "/")
    );
    DefaultAnnotationMetadata.registerAnnotationDefaults(
        executableClassValue(),
        AnnotationUtil.mapOf("processOnStartup", false)
    );
    DefaultAnnotationMetadata.registerAnnotationType(
        entryPointClassValue()
    );
    DefaultAnnotationMetadata.registerAnnotationType(
        bodyClassValue()
    );
    DefaultAnnotationMetadata.registerAnnotationType(
        bindableClassValue()
    );
    DefaultAnnotationMetadata.registerRepeatableAnnotations((Map) AnnotationUtil.mapOf(
        "io.swagger.v3.oas.annotations.responses.ApiResponse","io.swagger.v3.oas.annotations.responses.ApiResponses","io.swagger.v3.oas.annotations.tags.Tag","io.swagger.v3.oas.annotations.tags.Tags"
      )
    );
    Map tagDefaults;
    $ANNOTATION_METADATA = new DefaultAnnotationMetadata(
        // declared annotations
        (Map) AnnotationUtil.mapOf(
            Controller.class.getName(),
                    AnnotationUtil.mapOf("value", "/management/v1/distribution"),
            "jakarta.inject.Singleton",
                    Collections.EMPTY_MAP
        ),
        // declared stereotypes
        (Map) AnnotationUtil.mapOf(
            Bean.class.getName(),
                    Collections.EMPTY_MAP,
            DefaultScope.class.getName(),
                    AnnotationUtil.mapOf("value", singletonClassValue()),
            UriMapping.class.getName(),
                    AnnotationUtil.mapOf("value", "/management/v1/distribution")
        ),
        // all stereotypes
        (Map) AnnotationUtil.mapOf(
            Bean.class.getName(),
                    Collections.EMPTY_MAP,
            DefaultScope.class.getName(),
                    AnnotationUtil.mapOf("value", singletonClassValue()),
            UriMapping.class.getName(),
                    AnnotationUtil.mapOf("value", "/management/v1/distribution")
        ),
        // all annotations
        (Map) AnnotationUtil.mapOf(
            Controller.class.getName(),
                    AnnotationUtil.mapOf("value", "/management/v1/distribution"),
            "io.swagger.v3.oas.annotations.tags.Tags",
                    AnnotationUtil.mapOf("value", new AnnotationValue[] {
                      new AnnotationValue(
                              "io.swagger.v3.oas.annotations.tags.Tag",
                              AnnotationUtil.mapOf("name", "distribution"),
                              (tagDefaults = AnnotationMetadataSupport.getDefaultValues("io.swagger.v3.oas.annotations.tags.Tag"))
                      )}),
            "jakarta.inject.Singleton",
                    Collections.EMPTY_MAP
        ),
        // annotations by stereotype
        (Map) AnnotationUtil.mapOf(
            Bean.class.getName(),
                    AnnotationUtil.internListOf("io.micronaut.http.annotation.Controller"),
            DefaultScope.class.getName(),
                    AnnotationUtil.internListOf("io.micronaut.http.annotation.Controller"),
            UriMapping.class.getName(),
                    Collections.emptyList()
        ),
    false,
    true
    );
  }

  static AnnotationClassValue controllerClassValue() {
    try {
      return new AnnotationClassValue(Controller.class);
    } catch (Throwable e) {
      return new AnnotationClassValue("io.micronaut.http.annotation.Controller");
    }
  }

  static AnnotationClassValue uriMappingClassValue() {
    try {
      return new AnnotationClassValue(UriMapping.class);
    } catch (Throwable e) {
      return new AnnotationClassValue("io.micronaut.http.annotation.UriMapping");
    }
  }

  static AnnotationClassValue beanClassValue() {
    try {
      return new AnnotationClassValue(Bean.class);
    } catch (Throwable e) {
      return new AnnotationClassValue("io.micronaut.context.annotation.Bean");
    }
  }

  static AnnotationClassValue defaultScopeClassValue() {
    try {
      return new AnnotationClassValue(DefaultScope.class);
    } catch (Throwable e) {
      return new AnnotationClassValue("io.micronaut.context.annotation.DefaultScope");
    }
  }

  static AnnotationClassValue tagClassValue() {
    try {
      return new AnnotationClassValue(Tag.class);
    } catch (Throwable e) {
      return new AnnotationClassValue("io.swagger.v3.oas.annotations.tags.Tag");
    }
  }

  static AnnotationClassValue operationClassValue() {
    try {
      return new AnnotationClassValue(Operation.class);
    } catch (Throwable e) {
      return new AnnotationClassValue("io.swagger.v3.oas.annotations.Operation");
    }
  }

  static AnnotationClassValue apiResponseClassValue() {
    try {
      return new AnnotationClassValue(ApiResponse.class);
    } catch (Throwable e) {
      return new AnnotationClassValue("io.swagger.v3.oas.annotations.responses.ApiResponse");
    }
  }

  static AnnotationClassValue consumesClassValue() {
    try {
      return new AnnotationClassValue(Consumes.class);
    } catch (Throwable e) {
      return new AnnotationClassValue("io.micronaut.http.annotation.Consumes");
    }
  }

  static AnnotationClassValue producesClassValue() {
    try {
      return new AnnotationClassValue(Produces.class);
    } catch (Throwable e) {
      return new AnnotationClassValue("io.micronaut.http.annotation.Produces");
    }
  }

  static AnnotationClassValue postClassValue() {
    try {
      return new AnnotationClassValue(Post.class);
    } catch (Throwable e) {
      return new AnnotationClassValue("io.micronaut.http.annotation.Post");
    }
  }

  static AnnotationClassValue httpMethodMappingClassValue() {
    try {
      return new AnnotationClassValue(HttpMethodMapping.class);
    } catch (Throwable e) {
      return new AnnotationClassValue("io.micronaut.http.annotation.HttpMethodMapping");
    }
  }

  static AnnotationClassValue executableClassValue() {
    try {
      return new AnnotationClassValue(Executable.class);
    } catch (Throwable e) {
      return new AnnotationClassValue("io.micronaut.context.annotation.Executable");
    }
  }

  static AnnotationClassValue entryPointClassValue() {
    try {
      return new AnnotationClassValue(EntryPoint.class);
    } catch (Throwable e) {
      return new AnnotationClassValue("io.micronaut.core.annotation.EntryPoint");
    }
  }

  static AnnotationClassValue bodyClassValue() {
    try {
      return new AnnotationClassValue(Body.class);
    } catch (Throwable e) {
      return new AnnotationClassValue("io.micronaut.http.annotation.Body");
    }
  }

  static AnnotationClassValue bindableClassValue() {
    try {
      return new AnnotationClassValue(Bindable.class);
    } catch (Throwable e) {
      return new AnnotationClassValue("io.micronaut.core.bind.annotation.Bindable");
    }
  }

  static AnnotationClassValue singletonClassValue() {
    try {
      return new AnnotationClassValue(Singleton.class);
    } catch (Throwable e) {
      return new AnnotationClassValue("jakarta.inject.Singleton");
    }
  }

  /**
   * Constructor.
   */
  public $DistributionController$Definition$Reference() {
    super("org.apache.ignite.internal.rest.distribution.DistributionController","org.apache.ignite.internal.rest.distribution.$DistributionController$Definition",$ANNOTATION_METADATA,false,false,false,false,true,false,false,false);
  }

  /**
   * @return The target definition
   */
  public BeanDefinition load() {
    return new $DistributionController$Definition();
  }

  /**
   * @return The definition type
   */
  public Class getBeanDefinitionType() {
    return $DistributionController$Definition.class;
  }

  /**
   * @return The bean type
   */
  public Class getBeanType() {
    return DistributionController.class;
  }
}
