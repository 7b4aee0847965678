package org.apache.ignite.internal.cli.core.repl;

import io.micronaut.context.AbstractInitializableBeanDefinition;
import io.micronaut.context.AbstractInitializableBeanDefinition.FieldReference;
import io.micronaut.context.AbstractInitializableBeanDefinition.MethodOrFieldReference;
import io.micronaut.context.BeanContext;
import io.micronaut.context.BeanResolutionContext;
import io.micronaut.context.Qualifier;
import io.micronaut.core.annotation.AnnotationUtil;
import io.micronaut.core.annotation.Generated;
import io.micronaut.core.type.Argument;
import io.micronaut.inject.BeanDefinition;
import io.micronaut.inject.BeanFactory;
import io.micronaut.inject.annotation.DefaultAnnotationMetadata;

import java.util.Map;
import java.util.Collections;
import java.util.Optional;

import org.apache.ignite.internal.cli.core.repl.prompt.ReplPromptProvider;
import org.apache.ignite.internal.cli.core.repl.registry.impl.ClusterConfigRegistryImpl;
import org.apache.ignite.internal.cli.core.repl.registry.impl.MetricRegistryImpl;
import org.apache.ignite.internal.cli.core.repl.registry.impl.NodeConfigRegistryImpl;
import org.apache.ignite.internal.cli.core.repl.registry.impl.UnitsRegistryImpl;
import org.apache.ignite.internal.cli.core.rest.ApiClientFactory;
import org.apache.ignite.internal.cli.core.rest.TokenStore;
import org.apache.ignite.internal.cli.event.EventSubscriptionManager;
import org.renvano.internal.cli.core.repl.registry.impl.ReplicationsRegistryImpl;
import org.renvano.internal.cli.core.repl.registry.impl.RolesRegistryImpl;
import org.renvano.internal.cli.core.repl.registry.impl.UsersRegistryImpl;

/**
 * Bean definition for {@link org.apache.ignite.internal.cli.core.repl.EventListeningActivationPoint}.
 */
@Generated
class $EventListeningActivationPoint$Definition extends AbstractInitializableBeanDefinition<EventListeningActivationPoint> implements BeanFactory<EventListeningActivationPoint> {
   private static final MethodOrFieldReference CONSTRUCTOR;
   private static final FieldReference[] INJECTION_FIELDS;

   static {
      CONSTRUCTOR = new AbstractInitializableBeanDefinition.MethodReference(EventListeningActivationPoint.class, "<init>", null, null, false);
      INJECTION_FIELDS = new FieldReference[]{new AbstractInitializableBeanDefinition.FieldReference(EventListeningActivationPoint.class, Argument.of(EventSubscriptionManager.class, "eventSubscriptionManager", new DefaultAnnotationMetadata((Map) AnnotationUtil.mapOf("javax.inject.Inject", Collections.EMPTY_MAP), Collections.EMPTY_MAP, Collections.EMPTY_MAP, (Map) AnnotationUtil.mapOf("javax.inject.Inject", Collections.EMPTY_MAP), Collections.EMPTY_MAP, false, true), (Argument[])null), true), new AbstractInitializableBeanDefinition.FieldReference(EventListeningActivationPoint.class, Argument.of(PeriodicSessionTaskExecutor.class, "periodicSessionTaskExecutor", new DefaultAnnotationMetadata((Map) AnnotationUtil.mapOf("javax.inject.Inject", Collections.EMPTY_MAP), Collections.EMPTY_MAP, Collections.EMPTY_MAP, (Map) AnnotationUtil.mapOf("javax.inject.Inject", Collections.EMPTY_MAP), Collections.EMPTY_MAP, false, true), (Argument[])null), true), new AbstractInitializableBeanDefinition.FieldReference(EventListeningActivationPoint.class, Argument.of(ClusterConfigRegistryImpl.class, "clusterConfigRegistry", new DefaultAnnotationMetadata((Map) AnnotationUtil.mapOf("javax.inject.Inject", Collections.EMPTY_MAP), Collections.EMPTY_MAP, Collections.EMPTY_MAP, (Map) AnnotationUtil.mapOf("javax.inject.Inject", Collections.EMPTY_MAP), Collections.EMPTY_MAP, false, true), (Argument[])null), true), new AbstractInitializableBeanDefinition.FieldReference(EventListeningActivationPoint.class, Argument.of(MetricRegistryImpl.class, "metricRegistry", new DefaultAnnotationMetadata((Map) AnnotationUtil.mapOf("javax.inject.Inject", Collections.EMPTY_MAP), Collections.EMPTY_MAP, Collections.EMPTY_MAP, (Map) AnnotationUtil.mapOf("javax.inject.Inject", Collections.EMPTY_MAP), Collections.EMPTY_MAP, false, true), (Argument[])null), true), new AbstractInitializableBeanDefinition.FieldReference(EventListeningActivationPoint.class, Argument.of(NodeConfigRegistryImpl.class, "nodeConfigRegistry", new DefaultAnnotationMetadata((Map) AnnotationUtil.mapOf("javax.inject.Inject", Collections.EMPTY_MAP), Collections.EMPTY_MAP, Collections.EMPTY_MAP, (Map) AnnotationUtil.mapOf("javax.inject.Inject", Collections.EMPTY_MAP), Collections.EMPTY_MAP, false, true), (Argument[])null), true), new AbstractInitializableBeanDefinition.FieldReference(EventListeningActivationPoint.class, Argument.of(UnitsRegistryImpl.class, "unitsRegistry", new DefaultAnnotationMetadata((Map) AnnotationUtil.mapOf("javax.inject.Inject", Collections.EMPTY_MAP), Collections.EMPTY_MAP, Collections.EMPTY_MAP, (Map) AnnotationUtil.mapOf("javax.inject.Inject", Collections.EMPTY_MAP), Collections.EMPTY_MAP, false, true), (Argument[])null), true), new AbstractInitializableBeanDefinition.FieldReference(EventListeningActivationPoint.class, Argument.of(ConnectionHeartBeat.class, "connectionHeartBeat", new DefaultAnnotationMetadata((Map) AnnotationUtil.mapOf("javax.inject.Inject", Collections.EMPTY_MAP), Collections.EMPTY_MAP, Collections.EMPTY_MAP, (Map) AnnotationUtil.mapOf("javax.inject.Inject", Collections.EMPTY_MAP), Collections.EMPTY_MAP, false, true), (Argument[])null), true), new AbstractInitializableBeanDefinition.FieldReference(EventListeningActivationPoint.class, Argument.of(Session.class, "session", new DefaultAnnotationMetadata((Map) AnnotationUtil.mapOf("javax.inject.Inject", Collections.EMPTY_MAP), Collections.EMPTY_MAP, Collections.EMPTY_MAP, (Map) AnnotationUtil.mapOf("javax.inject.Inject", Collections.EMPTY_MAP), Collections.EMPTY_MAP, false, true), (Argument[])null), true), new AbstractInitializableBeanDefinition.FieldReference(EventListeningActivationPoint.class, Argument.of(ReplPromptProvider.class, "promptProvider", new DefaultAnnotationMetadata((Map) AnnotationUtil.mapOf("javax.inject.Inject", Collections.EMPTY_MAP), Collections.EMPTY_MAP, Collections.EMPTY_MAP, (Map) AnnotationUtil.mapOf("javax.inject.Inject", Collections.EMPTY_MAP), Collections.EMPTY_MAP, false, true), (Argument[])null), true), new AbstractInitializableBeanDefinition.FieldReference(EventListeningActivationPoint.class, Argument.of(RolesRegistryImpl.class, "rolesRegistry", new DefaultAnnotationMetadata((Map) AnnotationUtil.mapOf("javax.inject.Inject", Collections.EMPTY_MAP), Collections.EMPTY_MAP, Collections.EMPTY_MAP, (Map) AnnotationUtil.mapOf("javax.inject.Inject", Collections.EMPTY_MAP), Collections.EMPTY_MAP, false, true), (Argument[])null), true), new AbstractInitializableBeanDefinition.FieldReference(EventListeningActivationPoint.class, Argument.of(UsersRegistryImpl.class, "usersRegistry", new DefaultAnnotationMetadata((Map) AnnotationUtil.mapOf("javax.inject.Inject", Collections.EMPTY_MAP), Collections.EMPTY_MAP, Collections.EMPTY_MAP, (Map) AnnotationUtil.mapOf("javax.inject.Inject", Collections.EMPTY_MAP), Collections.EMPTY_MAP, false, true), (Argument[])null), true), new AbstractInitializableBeanDefinition.FieldReference(EventListeningActivationPoint.class, Argument.of(ReplicationsRegistryImpl.class, "replicationsRegistry", new DefaultAnnotationMetadata((Map) AnnotationUtil.mapOf("javax.inject.Inject", Collections.EMPTY_MAP), Collections.EMPTY_MAP, Collections.EMPTY_MAP, (Map) AnnotationUtil.mapOf("javax.inject.Inject", Collections.EMPTY_MAP), Collections.EMPTY_MAP, false, true), (Argument[])null), true), new AbstractInitializableBeanDefinition.FieldReference(EventListeningActivationPoint.class, Argument.of(TokenStore.class, "tokenStore", new DefaultAnnotationMetadata((Map) AnnotationUtil.mapOf("javax.inject.Inject", Collections.EMPTY_MAP), Collections.EMPTY_MAP, Collections.EMPTY_MAP, (Map) AnnotationUtil.mapOf("javax.inject.Inject", Collections.EMPTY_MAP), Collections.EMPTY_MAP, false, true), (Argument[])null), true), new AbstractInitializableBeanDefinition.FieldReference(EventListeningActivationPoint.class, Argument.of(ApiClientFactory.class, "apiClientFactory", new DefaultAnnotationMetadata((Map) AnnotationUtil.mapOf("javax.inject.Inject", Collections.EMPTY_MAP), Collections.EMPTY_MAP, Collections.EMPTY_MAP, (Map) AnnotationUtil.mapOf("javax.inject.Inject", Collections.EMPTY_MAP), Collections.EMPTY_MAP, false, true), (Argument[])null), true)};
   }

   public EventListeningActivationPoint build(BeanResolutionContext resolutionContext, BeanContext context, BeanDefinition definition) {
      EventListeningActivationPoint instance = new EventListeningActivationPoint();
      return (EventListeningActivationPoint) this.injectBean(resolutionContext, context, instance);
   }

   @Override
   protected Object injectBean(BeanResolutionContext resolutionContext, BeanContext context, Object bean) {
      EventListeningActivationPoint point = (EventListeningActivationPoint)bean;
      super.setFieldWithReflection(resolutionContext, context, 0, point, (EventSubscriptionManager)super.getBeanForField(resolutionContext, context, 0, (Qualifier)null));
      super.setFieldWithReflection(resolutionContext, context, 1, point, (PeriodicSessionTaskExecutor)super.getBeanForField(resolutionContext, context, 1, (Qualifier)null));
      super.setFieldWithReflection(resolutionContext, context, 2, point, (ClusterConfigRegistryImpl)super.getBeanForField(resolutionContext, context, 2, (Qualifier)null));
      super.setFieldWithReflection(resolutionContext, context, 3, point, (MetricRegistryImpl)super.getBeanForField(resolutionContext, context, 3, (Qualifier)null));
      super.setFieldWithReflection(resolutionContext, context, 4, point, (NodeConfigRegistryImpl)super.getBeanForField(resolutionContext, context, 4, (Qualifier)null));
      super.setFieldWithReflection(resolutionContext, context, 5, point, (UnitsRegistryImpl)super.getBeanForField(resolutionContext, context, 5, (Qualifier)null));
      super.setFieldWithReflection(resolutionContext, context, 6, point, (ConnectionHeartBeat)super.getBeanForField(resolutionContext, context, 6, (Qualifier)null));
      super.setFieldWithReflection(resolutionContext, context, 7, point, (Session)super.getBeanForField(resolutionContext, context, 7, (Qualifier)null));
      super.setFieldWithReflection(resolutionContext, context, 8, point, (ReplPromptProvider)super.getBeanForField(resolutionContext, context, 8, (Qualifier)null));
      super.setFieldWithReflection(resolutionContext, context, 9, point, (RolesRegistryImpl)super.getBeanForField(resolutionContext, context, 9, (Qualifier)null));
      super.setFieldWithReflection(resolutionContext, context, 10, point, (UsersRegistryImpl)super.getBeanForField(resolutionContext, context, 10, (Qualifier)null));
      super.setFieldWithReflection(resolutionContext, context, 11, point, (ReplicationsRegistryImpl)super.getBeanForField(resolutionContext, context, 11, (Qualifier)null));
      super.setFieldWithReflection(resolutionContext, context, 12, point, (TokenStore)super.getBeanForField(resolutionContext, context, 12, (Qualifier)null));
      super.setFieldWithReflection(resolutionContext, context, 13, point, (ApiClientFactory)super.getBeanForField(resolutionContext, context, 13, (Qualifier)null));
      return super.injectBean(resolutionContext, context, bean);
   }

   public $EventListeningActivationPoint$Definition() {
      this(EventListeningActivationPoint.class, CONSTRUCTOR);
   }

   protected $EventListeningActivationPoint$Definition(Class type, MethodOrFieldReference constructor) {
      super(type, constructor, $EventListeningActivationPoint$Definition$Reference.$ANNOTATION_METADATA, null, INJECTION_FIELDS, null, null, null, Optional.of("javax.inject.Singleton"), false, false, false, true, false, false, false, false);
   }
}
