package org.apache.ignite.internal.cli;

import java.util.Map;
import io.micronaut.context.AbstractInitializableBeanDefinition;
import io.micronaut.context.BeanContext;
import io.micronaut.context.BeanResolutionContext;
import io.micronaut.core.type.Argument;
import io.micronaut.inject.annotation.DefaultAnnotationMetadata;

import org.apache.ignite.internal.cli.commands.questions.ConnectToClusterQuestion;
import org.apache.ignite.internal.cli.core.repl.EventListeningActivationPoint;
import org.apache.ignite.internal.cli.core.repl.SessionDefaultValueProvider;
import org.apache.ignite.internal.cli.core.repl.executor.ReplExecutorProvider;
import org.apache.ignite.internal.cli.core.repl.prompt.PromptProvider;
import org.apache.ignite.internal.cli.core.rest.ApiClientFactory;
import org.jline.terminal.Terminal;

/**
 * Bean definition.
 */
@io.micronaut.core.annotation.Generated
class $ReplManager$Definition extends io.micronaut.context.AbstractInitializableBeanDefinition<ReplManager> implements io.micronaut.inject.BeanFactory<ReplManager> {
  
  private static final MethodOrFieldReference $CONSTRUCTOR = new MethodReference(ReplManager.class, "<init>" , new Argument[]{ Argument.of(ReplExecutorProvider.class, "replExecutorProvider"), Argument.of(PromptProvider.class, "promptProvider"), Argument.of(SessionDefaultValueProvider.class, "defaultValueProvider"), Argument.of(ConnectToClusterQuestion.class, "question"), Argument.of(EventListeningActivationPoint.class, "eventListeningActivationPoint"), Argument.of(ApiClientFactory.class, "apiClientFactory") }, null, false );
  private static final AbstractInitializableBeanDefinition.FieldReference $INJECTION_FIELDS[] = { new FieldReference(ReplManager.class, Argument.of(Terminal.class, "terminal", new DefaultAnnotationMetadata(
                (Map) io.micronaut.core.annotation.AnnotationUtil.mapOf("javax.inject.Inject", java.util.Collections.EMPTY_MAP),
                java.util.Collections.EMPTY_MAP, java.util.Collections.EMPTY_MAP, (Map) io.micronaut.core.annotation.AnnotationUtil.mapOf("javax.inject.Inject", java.util.Collections.EMPTY_MAP), java.util.Collections.EMPTY_MAP, false, true), 
        null
     ), true) };
  
  
  /**
   * Constructor - used by constructor injection.
   */
  @SuppressWarnings("ConstantConditions")
  public $ReplManager$Definition() {
    this(ReplManager.class, $CONSTRUCTOR);
  }

  /**
   * Constructor for sub classes to reuse this type.
   */
  protected $ReplManager$Definition(Class type , final AbstractInitializableBeanDefinition.MethodOrFieldReference constructor) {
    super(
            type,
            constructor,
            $ReplManager$Definition$Reference.$ANNOTATION_METADATA,
            null,
            $INJECTION_FIELDS,
            null,
            null,
            null,
            java.util.Optional.of("javax.inject.Singleton"), 
            false , 
            false , 
            false ,
            true ,
            false , 
            false ,
            false ,
            false );
  }

  @Override
  public ReplManager build(io.micronaut.context.BeanResolutionContext resolutionContext, io.micronaut.context.BeanContext context, io.micronaut.inject.BeanDefinition<ReplManager> definition) {
    final org.apache.ignite.internal.cli.ReplManager bean = new org.apache.ignite.internal.cli.ReplManager(
        (org.apache.ignite.internal.cli.core.repl.executor.ReplExecutorProvider) super.getBeanForConstructorArgument(resolutionContext, context, 0, null),
        (org.apache.ignite.internal.cli.core.repl.prompt.PromptProvider) super.getBeanForConstructorArgument(resolutionContext, context, 1, null),
        (org.apache.ignite.internal.cli.core.repl.SessionDefaultValueProvider) super.getBeanForConstructorArgument(resolutionContext, context, 2, null),
        (org.apache.ignite.internal.cli.commands.questions.ConnectToClusterQuestion) super.getBeanForConstructorArgument(resolutionContext, context, 3, null),
        (org.apache.ignite.internal.cli.core.repl.EventListeningActivationPoint) super.getBeanForConstructorArgument(resolutionContext, context, 4, null),
        (org.apache.ignite.internal.cli.core.rest.ApiClientFactory) super.getBeanForConstructorArgument(resolutionContext, context, 5, null)
    );
    return (ReplManager) injectBean(resolutionContext, context, bean);
  }

  /**
   * Perform dependency injection.
   */
  @SuppressWarnings("ConstantConditions")
  protected Object injectBean(BeanResolutionContext resolutionContext, BeanContext context, Object bean) {
    org.apache.ignite.internal.cli.ReplManager $casted = (org.apache.ignite.internal.cli.ReplManager) bean;
    setFieldWithReflection(resolutionContext, context, 0, $casted, (org.jline.terminal.Terminal) super.getBeanForField(resolutionContext, context, 0, null));
    return super.injectBean(resolutionContext, context, $casted);
  }
}
