package org.apache.ignite.internal.cli.call.connect;

import io.micronaut.context.AbstractInitializableBeanDefinition;
import io.micronaut.context.BeanContext;
import io.micronaut.context.BeanResolutionContext;
import io.micronaut.core.annotation.Generated;
import io.micronaut.core.type.Argument;
import io.micronaut.inject.BeanDefinition;
import io.micronaut.inject.BeanFactory;

import java.util.Optional;

import org.apache.ignite.internal.cli.config.ConfigManagerProvider;
import org.apache.ignite.internal.cli.core.JdbcUrlFactory;
import org.apache.ignite.internal.cli.core.rest.ApiClientFactory;
import org.apache.ignite.internal.cli.core.rest.TokenStore;

@Generated
class $ConnectionChecker$Definition extends AbstractInitializableBeanDefinition<ConnectionChecker>
    implements
        BeanFactory<ConnectionChecker> {
  private static final AbstractInitializableBeanDefinition.MethodOrFieldReference $CONSTRUCTOR = new AbstractInitializableBeanDefinition.MethodReference(ConnectionChecker.class,"<init>",new Argument[]{io.micronaut.core.type.Argument.of(JdbcUrlFactory.class,"jdbcUrlFactory"),Argument.of(ConfigManagerProvider.class,"configManagerProvider"),Argument.of(ApiClientFactory.class,"apiClientFactory"),Argument.of(TokenStore.class,"tokenStore")},null,false);

  @Override
  public ConnectionChecker build(BeanResolutionContext resolutionContext,
                      BeanContext context, BeanDefinition<ConnectionChecker> definition) {
    ConnectionChecker beanInstance_001 = new org.apache.ignite.internal.cli.call.connect.ConnectionChecker((org.apache.ignite.internal.cli.core.JdbcUrlFactory) super.getBeanForConstructorArgument(resolutionContext,context,0,null),(org.apache.ignite.internal.cli.config.ConfigManagerProvider) super.getBeanForConstructorArgument(resolutionContext,context,1,null),(org.apache.ignite.internal.cli.core.rest.ApiClientFactory) super.getBeanForConstructorArgument(resolutionContext,context,2,null),(org.apache.ignite.internal.cli.core.rest.TokenStore) super.getBeanForConstructorArgument(resolutionContext,context,3,null));
    return (ConnectionChecker) injectBean(resolutionContext,context,beanInstance_001);
  }

  @Override
  protected Object injectBean(BeanResolutionContext resolutionContext,
      BeanContext context, Object bean) {
    ConnectionChecker beanInstance = (ConnectionChecker) bean;
    return super.injectBean(resolutionContext,context,bean);
  }

  public $ConnectionChecker$Definition() {
    this(ConnectionChecker.class,$CONSTRUCTOR);
  }

  protected $ConnectionChecker$Definition(Class<ConnectionChecker> type,
      io.micronaut.context.AbstractInitializableBeanDefinition.MethodOrFieldReference constructor) {
    super(type, constructor, $ConnectionChecker$Definition$Reference.$ANNOTATION_METADATA, null, null, null, null, null, Optional.of("javax.inject.Singleton"), false, false, false, true, false, false, false, false);
  }


}
