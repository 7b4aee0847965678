/*
 * Loaded through ServiceLoader via AutoService, it registers
 * LdapAuthenticationProviderConfigurationSchema as a polymorphic schema extension. The extension
 * goes into the distributed, cluster-wide configuration rather than the node-local one.
 */
package org.renvano.internal.security.ldap.configuration;

import com.google.auto.service.AutoService;
import java.util.Collection;
import java.util.Set;
import org.apache.ignite.configuration.ConfigurationModule;
import org.apache.ignite.configuration.annotation.ConfigurationType;

/** Adds the "ldap" type of authentication provider to the cluster configuration. */
@AutoService(ConfigurationModule.class)
public class LdapConfigurationModule implements ConfigurationModule {
    @Override
    public ConfigurationType type() {
        return ConfigurationType.DISTRIBUTED;
    }

    @Override
    public Collection<Class<?>> polymorphicSchemaExtensions() {
        return Set.of(LdapAuthenticationProviderConfigurationSchema.class);
    }
}
