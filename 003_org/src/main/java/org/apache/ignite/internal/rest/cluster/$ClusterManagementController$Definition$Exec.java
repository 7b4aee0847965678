package org.apache.ignite.internal.rest.cluster;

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
import org.apache.ignite.internal.rest.api.cluster.ClusterState;
import org.apache.ignite.internal.rest.api.cluster.ClusterTag;
import org.apache.ignite.internal.rest.api.cluster.InitCommand;

@Generated
final class $ClusterManagementController$Definition$Exec extends AbstractExecutableMethodsDefinition {
   private static final AbstractExecutableMethodsDefinition.MethodReference[] methodReferences;

   public $ClusterManagementController$Definition$Exec() {
      super(methodReferences);
   }

   @Override
   protected final Object dispatch(int methodIndex, Object instance, Object[] arguments) {
      switch(methodIndex) {
      case 0:
         return ((ClusterManagementController)instance).clusterState();
      case 1:
         return ((ClusterManagementController)instance).init((InitCommand)arguments[0]);
      case 2:
         return ((ClusterManagementController)instance).rename((String)arguments[0]);
      default:
         throw unknownDispatchAtIndexException(methodIndex);
      }
   }

   @Override
   protected final Method getTargetMethodByIndex(int methodIndex) {
      switch(methodIndex) {
      case 0:
         return ReflectionUtils.getRequiredMethod(ClusterManagementController.class, "clusterState", ReflectionUtils.EMPTY_CLASS_ARRAY);
      case 1:
         return ReflectionUtils.getRequiredMethod(ClusterManagementController.class, "init", new Class[]{InitCommand.class});
      case 2:
         return ReflectionUtils.getRequiredMethod(ClusterManagementController.class, "rename", new Class[]{String.class});
      default:
         throw unknownDispatchAtIndexException(methodIndex);
      }
   }

   static {
      Map schemaDefaults;
      Map contentDefaults;
      Map apiResponseDefaults;
      methodReferences = new AbstractExecutableMethodsDefinition.MethodReference[]{
         new AbstractExecutableMethodsDefinition.MethodReference(
            ClusterManagementController.class,
            new AnnotationMetadataHierarchy(
               new AnnotationMetadata[]{
                  $ClusterManagementController$Definition$Reference.$ANNOTATION_METADATA,
                  new DefaultAnnotationMetadata(
                     Collections.EMPTY_MAP,
                     Collections.EMPTY_MAP,
                     (Map) AnnotationUtil.mapOf(
                        "io.micronaut.context.annotation.Executable",
                        Collections.EMPTY_MAP,
                        "io.micronaut.core.annotation.EntryPoint",
                        Collections.EMPTY_MAP,
                        "io.micronaut.http.annotation.HttpMethodMapping",
                        (Map) AnnotationUtil.mapOf("value", "state"),
                        "io.micronaut.http.annotation.UriMapping",
                        (Map) AnnotationUtil.mapOf("value", "state")
                     ),
                     (Map) AnnotationUtil.mapOf(
                        "io.micronaut.http.annotation.Get",
                        (Map) AnnotationUtil.mapOf("value", "state"),
                        "io.swagger.v3.oas.annotations.Operation",
                        (Map) AnnotationUtil.mapOf(
                           "description",
                           "Returns current cluster status.",
                           "operationId",
                           "clusterState",
                           "summary",
                           "Get cluster state"
                        ),
                        "io.swagger.v3.oas.annotations.responses.ApiResponses",
                        (Map) AnnotationUtil.mapOf(
                           "value",
                           new AnnotationValue[]{
                              new AnnotationValue(
                                 "io.swagger.v3.oas.annotations.responses.ApiResponse",
                                 (Map) AnnotationUtil.mapOf(
                                    "content",
                                    new AnnotationValue[]{
                                       new AnnotationValue(
                                          "io.swagger.v3.oas.annotations.media.Content",
                                          (Map) AnnotationUtil.mapOf(
                                             "mediaType",
                                             "application/json",
                                             "schema",
                                             new AnnotationValue(
                                                "io.swagger.v3.oas.annotations.media.Schema",
                                                (Map) AnnotationUtil.mapOf("implementation", clusterStateClassValue()),
                                                schemaDefaults = AnnotationMetadataSupport.getDefaultValues("io.swagger.v3.oas.annotations.media.Schema")
                                             )
                                          ),
                                          contentDefaults = AnnotationMetadataSupport.getDefaultValues("io.swagger.v3.oas.annotations.media.Content")
                                       )
                                    },
                                    "description",
                                    "Cluster status returned.",
                                    "responseCode",
                                    "200"
                                 ),
                                 apiResponseDefaults = AnnotationMetadataSupport.getDefaultValues("io.swagger.v3.oas.annotations.responses.ApiResponse")
                              ),
                              new AnnotationValue(
                                 "io.swagger.v3.oas.annotations.responses.ApiResponse",
                                 (Map) AnnotationUtil.mapOf(
                                    "content",
                                    new AnnotationValue[]{
                                       new AnnotationValue(
                                          "io.swagger.v3.oas.annotations.media.Content",
                                          (Map) AnnotationUtil.mapOf(
                                             "mediaType",
                                             "application/problem+json",
                                             "schema",
                                             new AnnotationValue(
                                                "io.swagger.v3.oas.annotations.media.Schema",
                                                (Map) AnnotationUtil.mapOf("implementation", problemClassValue()),
                                                schemaDefaults
                                             )
                                          ),
                                          contentDefaults
                                       )
                                    },
                                    "description",
                                    "Cluster status not found. Most likely, the cluster is not initialized.",
                                    "responseCode",
                                    "404"
                                 ),
                                 apiResponseDefaults
                              ),
                              new AnnotationValue(
                                 "io.swagger.v3.oas.annotations.responses.ApiResponse",
                                 (Map) AnnotationUtil.mapOf(
                                    "content",
                                    new AnnotationValue[]{
                                       new AnnotationValue(
                                          "io.swagger.v3.oas.annotations.media.Content",
                                          (Map) AnnotationUtil.mapOf(
                                             "mediaType",
                                             "application/problem+json",
                                             "schema",
                                             new AnnotationValue(
                                                "io.swagger.v3.oas.annotations.media.Schema",
                                                (Map) AnnotationUtil.mapOf("implementation", problemClassValue()),
                                                schemaDefaults
                                             )
                                          ),
                                          contentDefaults
                                       )
                                    },
                                    "description",
                                    "Internal error.",
                                    "responseCode",
                                    "500"
                                 ),
                                 apiResponseDefaults
                              )
                           }
                        )
                     ),
                     (Map) AnnotationUtil.mapOf(
                        "io.micronaut.context.annotation.Executable",
                        AnnotationUtil.internListOf("io.micronaut.http.annotation.HttpMethodMapping"),
                        "io.micronaut.core.annotation.EntryPoint",
                        AnnotationUtil.internListOf("io.micronaut.http.annotation.HttpMethodMapping"),
                        "io.micronaut.http.annotation.HttpMethodMapping",
                        AnnotationUtil.internListOf("io.micronaut.http.annotation.Get"),
                        "io.micronaut.http.annotation.UriMapping",
                        Collections.EMPTY_LIST
                     ),
                     false,
                     true
                  )
               }
            ),
            "clusterState",
            Argument.of(
               CompletableFuture.class,
               "java.util.concurrent.CompletableFuture",
               null,
               new Argument[]{Argument.ofTypeVariable(ClusterState.class, "T")}
            ),
            null,
            false,
            false
         ),
         new AbstractExecutableMethodsDefinition.MethodReference(
            ClusterManagementController.class,
            new AnnotationMetadataHierarchy(
               new AnnotationMetadata[]{
                  $ClusterManagementController$Definition$Reference.$ANNOTATION_METADATA,
                  new DefaultAnnotationMetadata(
                     Collections.EMPTY_MAP,
                     Collections.EMPTY_MAP,
                     (Map) AnnotationUtil.mapOf(
                        "io.micronaut.context.annotation.Executable",
                        Collections.EMPTY_MAP,
                        "io.micronaut.core.annotation.EntryPoint",
                        Collections.EMPTY_MAP,
                        "io.micronaut.http.annotation.HttpMethodMapping",
                        (Map) AnnotationUtil.mapOf("value", "init"),
                        "io.micronaut.http.annotation.UriMapping",
                        (Map) AnnotationUtil.mapOf("value", "init")
                     ),
                     (Map) AnnotationUtil.mapOf(
                        "io.micronaut.http.annotation.Consumes",
                        (Map) AnnotationUtil.mapOf("value", new String[]{"application/json"}),
                        "io.micronaut.http.annotation.Post",
                        (Map) AnnotationUtil.mapOf("value", "init"),
                        "io.micronaut.http.annotation.Produces",
                        (Map) AnnotationUtil.mapOf("value", new String[]{"application/problem+json"}),
                        "io.swagger.v3.oas.annotations.Operation",
                        (Map) AnnotationUtil.mapOf(
                           "description", "Initialize a new cluster.", "operationId", "init", "summary", "Initialize cluster"
                        ),
                        "io.swagger.v3.oas.annotations.responses.ApiResponses",
                        (Map) AnnotationUtil.mapOf(
                           "value",
                           new AnnotationValue[]{
                              new AnnotationValue(
                                 "io.swagger.v3.oas.annotations.responses.ApiResponse",
                                 (Map) AnnotationUtil.mapOf("description", "Cluster initialized.", "responseCode", "200"),
                                 apiResponseDefaults
                              ),
                              new AnnotationValue(
                                 "io.swagger.v3.oas.annotations.responses.ApiResponse",
                                 (Map) AnnotationUtil.mapOf(
                                    "content",
                                    new AnnotationValue[]{
                                       new AnnotationValue(
                                          "io.swagger.v3.oas.annotations.media.Content",
                                          (Map) AnnotationUtil.mapOf(
                                             "mediaType",
                                             "application/problem+json",
                                             "schema",
                                             new AnnotationValue(
                                                "io.swagger.v3.oas.annotations.media.Schema",
                                                (Map) AnnotationUtil.mapOf("implementation", problemClassValue()),
                                                schemaDefaults
                                             )
                                          ),
                                          contentDefaults
                                       )
                                    },
                                    "description",
                                    "Internal error.",
                                    "responseCode",
                                    "500"
                                 ),
                                 apiResponseDefaults
                              ),
                              new AnnotationValue(
                                 "io.swagger.v3.oas.annotations.responses.ApiResponse",
                                 (Map) AnnotationUtil.mapOf(
                                    "content",
                                    new AnnotationValue[]{
                                       new AnnotationValue(
                                          "io.swagger.v3.oas.annotations.media.Content",
                                          (Map) AnnotationUtil.mapOf(
                                             "mediaType",
                                             "application/problem+json",
                                             "schema",
                                             new AnnotationValue(
                                                "io.swagger.v3.oas.annotations.media.Schema",
                                                (Map) AnnotationUtil.mapOf("implementation", problemClassValue()),
                                                schemaDefaults
                                             )
                                          ),
                                          contentDefaults
                                       )
                                    },
                                    "description",
                                    "Incorrect configuration.",
                                    "responseCode",
                                    "400"
                                 ),
                                 apiResponseDefaults
                              )
                           }
                        )
                     ),
                     (Map) AnnotationUtil.mapOf(
                        "io.micronaut.context.annotation.Executable",
                        AnnotationUtil.internListOf("io.micronaut.http.annotation.HttpMethodMapping"),
                        "io.micronaut.core.annotation.EntryPoint",
                        AnnotationUtil.internListOf("io.micronaut.http.annotation.HttpMethodMapping"),
                        "io.micronaut.http.annotation.HttpMethodMapping",
                        AnnotationUtil.internListOf("io.micronaut.http.annotation.Post"),
                        "io.micronaut.http.annotation.UriMapping",
                        Collections.EMPTY_LIST
                     ),
                     false,
                     true
                  )
               }
            ),
            "init",
            Argument.of(
               CompletableFuture.class,
               "java.util.concurrent.CompletableFuture",
               null,
               new Argument[]{Argument.ofTypeVariable(Void.class, "T")}
            ),
            new Argument[]{
               Argument.of(
                  InitCommand.class,
                  "initCommand",
                  new DefaultAnnotationMetadata(
                     (Map) AnnotationUtil.mapOf("io.micronaut.http.annotation.Body", Collections.EMPTY_MAP),
                     (Map) AnnotationUtil.mapOf("io.micronaut.core.bind.annotation.Bindable", Collections.EMPTY_MAP),
                     (Map) AnnotationUtil.mapOf("io.micronaut.core.bind.annotation.Bindable", Collections.EMPTY_MAP),
                     (Map) AnnotationUtil.mapOf("io.micronaut.http.annotation.Body", Collections.EMPTY_MAP),
                     (Map) AnnotationUtil.mapOf(
                        "io.micronaut.core.bind.annotation.Bindable",
                        AnnotationUtil.internListOf("io.micronaut.http.annotation.Body")
                     ),
                     false,
                     true
                  ),
                  null
               )
            },
            false,
            false
         ),
         new AbstractExecutableMethodsDefinition.MethodReference(
            ClusterManagementController.class,
            new AnnotationMetadataHierarchy(
               new AnnotationMetadata[]{
                  $ClusterManagementController$Definition$Reference.$ANNOTATION_METADATA,
                  new DefaultAnnotationMetadata(
                     Collections.EMPTY_MAP,
                     Collections.EMPTY_MAP,
                     (Map) AnnotationUtil.mapOf(
                        "io.micronaut.context.annotation.Executable",
                        Collections.EMPTY_MAP,
                        "io.micronaut.core.annotation.EntryPoint",
                        Collections.EMPTY_MAP,
                        "io.micronaut.http.annotation.HttpMethodMapping",
                        (Map) AnnotationUtil.mapOf("value", "rename"),
                        "io.micronaut.http.annotation.UriMapping",
                        (Map) AnnotationUtil.mapOf("value", "rename")
                     ),
                     (Map) AnnotationUtil.mapOf(
                        "io.micronaut.http.annotation.Consumes",
                        (Map) AnnotationUtil.mapOf("value", new String[]{"text/plain"}),
                        "io.micronaut.http.annotation.Post",
                        (Map) AnnotationUtil.mapOf("value", "rename"),
                        "io.micronaut.http.annotation.Produces",
                        (Map) AnnotationUtil.mapOf("value", new String[]{"application/json", "application/problem+json"}),
                        "io.swagger.v3.oas.annotations.Operation",
                        (Map) AnnotationUtil.mapOf(
                           "description", "Assigns a new name to the cluster.", "operationId", "rename", "summary", "Rename cluster"
                        ),
                        "io.swagger.v3.oas.annotations.responses.ApiResponses",
                        (Map) AnnotationUtil.mapOf(
                           "value",
                           new AnnotationValue[]{
                              new AnnotationValue(
                                 "io.swagger.v3.oas.annotations.responses.ApiResponse",
                                 (Map) AnnotationUtil.mapOf(
                                    "content",
                                    new AnnotationValue[]{
                                       new AnnotationValue(
                                          "io.swagger.v3.oas.annotations.media.Content",
                                          (Map) AnnotationUtil.mapOf(
                                             "mediaType",
                                             "application/json",
                                             "schema",
                                             new AnnotationValue(
                                                "io.swagger.v3.oas.annotations.media.Schema",
                                                (Map) AnnotationUtil.mapOf("implementation", clusterTagClassValue()),
                                                schemaDefaults
                                             )
                                          ),
                                          contentDefaults
                                       )
                                    },
                                    "description",
                                    "Cluster renamed.",
                                    "responseCode",
                                    "200"
                                 ),
                                 apiResponseDefaults
                              ),
                              new AnnotationValue(
                                 "io.swagger.v3.oas.annotations.responses.ApiResponse",
                                 (Map) AnnotationUtil.mapOf(
                                    "content",
                                    new AnnotationValue[]{
                                       new AnnotationValue(
                                          "io.swagger.v3.oas.annotations.media.Content",
                                          (Map) AnnotationUtil.mapOf(
                                             "mediaType",
                                             "application/problem+json",
                                             "schema",
                                             new AnnotationValue(
                                                "io.swagger.v3.oas.annotations.media.Schema",
                                                (Map) AnnotationUtil.mapOf("implementation", problemClassValue()),
                                                schemaDefaults
                                             )
                                          ),
                                          contentDefaults
                                       )
                                    },
                                    "description",
                                    "Internal error.",
                                    "responseCode",
                                    "500"
                                 ),
                                 apiResponseDefaults
                              ),
                              new AnnotationValue(
                                 "io.swagger.v3.oas.annotations.responses.ApiResponse",
                                 (Map) AnnotationUtil.mapOf(
                                    "content",
                                    new AnnotationValue[]{
                                       new AnnotationValue(
                                          "io.swagger.v3.oas.annotations.media.Content",
                                          (Map) AnnotationUtil.mapOf(
                                             "mediaType",
                                             "application/problem+json",
                                             "schema",
                                             new AnnotationValue(
                                                "io.swagger.v3.oas.annotations.media.Schema",
                                                (Map) AnnotationUtil.mapOf("implementation", problemClassValue()),
                                                schemaDefaults
                                             )
                                          ),
                                          contentDefaults
                                       )
                                    },
                                    "description",
                                    "Invalid name.",
                                    "responseCode",
                                    "400"
                                 ),
                                 apiResponseDefaults
                              )
                           }
                        )
                     ),
                     (Map) AnnotationUtil.mapOf(
                        "io.micronaut.context.annotation.Executable",
                        AnnotationUtil.internListOf("io.micronaut.http.annotation.HttpMethodMapping"),
                        "io.micronaut.core.annotation.EntryPoint",
                        AnnotationUtil.internListOf("io.micronaut.http.annotation.HttpMethodMapping"),
                        "io.micronaut.http.annotation.HttpMethodMapping",
                        AnnotationUtil.internListOf("io.micronaut.http.annotation.Post"),
                        "io.micronaut.http.annotation.UriMapping",
                        Collections.EMPTY_LIST
                     ),
                     false,
                     true
                  )
               }
            ),
            "rename",
            Argument.of(
               CompletableFuture.class,
               "java.util.concurrent.CompletableFuture",
               null,
               new Argument[]{Argument.ofTypeVariable(ClusterTag.class, "T")}
            ),
            new Argument[]{
               Argument.of(
                  String.class,
                  "newName",
                  new DefaultAnnotationMetadata(
                     Collections.EMPTY_MAP,
                     Collections.EMPTY_MAP,
                     (Map) AnnotationUtil.mapOf("io.micronaut.core.bind.annotation.Bindable", Collections.EMPTY_MAP),
                     (Map) AnnotationUtil.mapOf("io.micronaut.http.annotation.Body", Collections.EMPTY_MAP),
                     (Map) AnnotationUtil.mapOf(
                        "io.micronaut.core.bind.annotation.Bindable",
                        AnnotationUtil.internListOf("io.micronaut.http.annotation.Body")
                     ),
                     false,
                     true
                  ),
                  null
               )
            },
            false,
            false
         )
      };
   }

   // Falls back to the class name when the class cannot be loaded.
   static AnnotationClassValue clusterStateClassValue() {
      try {
         return new AnnotationClassValue(ClusterState.class);
      } catch (Throwable e) {
         return new AnnotationClassValue("org.apache.ignite.internal.rest.api.cluster.ClusterState");
      }
   }

   static AnnotationClassValue problemClassValue() {
      try {
         return new AnnotationClassValue(Problem.class);
      } catch (Throwable e) {
         return new AnnotationClassValue("org.apache.ignite.internal.rest.api.Problem");
      }
   }

   static AnnotationClassValue clusterTagClassValue() {
      try {
         return new AnnotationClassValue(ClusterTag.class);
      } catch (Throwable e) {
         return new AnnotationClassValue("org.apache.ignite.internal.rest.api.cluster.ClusterTag");
      }
   }
}
