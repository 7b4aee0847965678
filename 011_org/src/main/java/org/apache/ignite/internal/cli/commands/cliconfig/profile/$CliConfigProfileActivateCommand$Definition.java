package org.apache.ignite.internal.cli.commands.cliconfig.profile;

import io.micronaut.context.AbstractInitializableBeanDefinition;
import io.micronaut.context.AbstractInitializableBeanDefinition.FieldReference;
import io.micronaut.context.AbstractInitializableBeanDefinition.MethodOrFieldReference;
import io.micronaut.context.AbstractInitializableBeanDefinition.MethodReference;
import io.micronaut.context.BeanContext;
import io.micronaut.context.BeanResolutionContext;
import io.micronaut.core.annotation.AnnotationUtil;
import io.micronaut.core.annotation.Generated;
import io.micronaut.core.type.Argument;
import io.micronaut.inject.BeanDefinition;
import io.micronaut.inject.BeanFactory;
import io.micronaut.inject.annotation.DefaultAnnotationMetadata;

import java.util.Collections;
import java.util.Map;
import java.util.Optional;

import org.apache.ignite.internal.cli.call.cliconfig.profile.CliConfigProfileActivateCall;

@Generated
class $CliConfigProfileActivateCommand$Definition extends AbstractInitializableBeanDefinition<CliConfigProfileActivateCommand>
   implements BeanFactory<CliConfigProfileActivateCommand> {
   private static final AbstractInitializableBeanDefinition.MethodOrFieldReference $CONSTRUCTOR = new AbstractInitializableBeanDefinition.MethodReference(
      CliConfigProfileActivateCommand.class, "<init>", null, null, false
   );
   private static final AbstractInitializableBeanDefinition.FieldReference[] $INJECTION_FIELDS = new AbstractInitializableBeanDefinition.FieldReference[]{
      new AbstractInitializableBeanDefinition.FieldReference(
         CliConfigProfileActivateCommand.class,
         Argument.of(
            CliConfigProfileActivateCall.class,
            "call",
            new DefaultAnnotationMetadata(
               (Map) AnnotationUtil.mapOf(
                  "javax.inject.Inject", Collections.EMPTY_MAP
               ),
               Collections.EMPTY_MAP,
               Collections.EMPTY_MAP,
               (Map) AnnotationUtil.mapOf(
                  "javax.inject.Inject", Collections.EMPTY_MAP
               ),
               Collections.EMPTY_MAP,
               false,
               true
            ),
            null
         ),
         true
      )
   };
   private static final Map $TYPE_ARGUMENTS = AnnotationUtil.mapOf(
      "java.util.concurrent.Callable", new Argument[]{Argument.of(Integer.class, "V")}
   );

   public CliConfigProfileActivateCommand build(BeanResolutionContext resolutionContext, BeanContext beanContext, BeanDefinition definition) {
      CliConfigProfileActivateCommand command = new CliConfigProfileActivateCommand();
      return (CliConfigProfileActivateCommand)this.injectBean(resolutionContext, beanContext, command);
   }

   @Override
   protected Object injectBean(BeanResolutionContext resolutionContext, BeanContext beanContext, Object bean) {
      CliConfigProfileActivateCommand command = (CliConfigProfileActivateCommand)bean;
      this.setFieldWithReflection(
         resolutionContext,
         beanContext,
         0,
         command,
         (CliConfigProfileActivateCall)super.getBeanForField(resolutionContext, beanContext, 0, null)
      );
      return super.injectBean(resolutionContext, beanContext, command);
   }

   public $CliConfigProfileActivateCommand$Definition() {
      this(CliConfigProfileActivateCommand.class, $CONSTRUCTOR);
   }

   protected $CliConfigProfileActivateCommand$Definition(
      Class beanType, AbstractInitializableBeanDefinition.MethodOrFieldReference constructor
   ) {
      super(
         beanType,
         constructor,
         $CliConfigProfileActivateCommand$Definition$Reference.$ANNOTATION_METADATA,
         null,
         $INJECTION_FIELDS,
         null,
         null,
         $TYPE_ARGUMENTS,
         Optional.empty(),
         false,
         false,
         false,
         false,
         false,
         false,
         false,
         false
      );
   }
}
