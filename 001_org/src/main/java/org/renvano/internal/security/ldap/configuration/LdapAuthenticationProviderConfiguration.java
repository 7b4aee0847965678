package org.renvano.internal.security.ldap.configuration;

import org.apache.ignite.configuration.ConfigurationValue;
import org.apache.ignite.configuration.NamedConfigurationTree;
import org.apache.ignite.internal.security.authentication.configuration.AuthenticationProviderConfiguration;

/**
 * Configuration tree interface for configuring LDAP authentication providers.
 */
public interface LdapAuthenticationProviderConfiguration extends AuthenticationProviderConfiguration {
    /** Url. */
    ConfigurationValue<String> url();

    /** DN of the bind identity. */
    ConfigurationValue<String> bindDn();

    /** Credentials for the bind identity. */
    ConfigurationValue<String> bindCredentials();

    /** Connect timeout in milliseconds. */
    ConfigurationValue<Integer> connectTimeoutMillis();

    /** Read timeout in milliseconds. */
    ConfigurationValue<Integer> readTimeoutMillis();

    /** User search. */
    LdapUserSearchConfiguration userSearch();

    /** Group search. */
    LdapGroupSearchConfiguration groupSearch();

    /** Configuration settings for role mapping configurations. */
    NamedConfigurationTree<LdapRoleMappingConfiguration, LdapRoleMappingView, LdapRoleMappingChange> roleMapping();

    /**
     * This narrows the return type so the direct proxy keeps its LDAP-specific accessors.
     */
    @Override LdapAuthenticationProviderConfiguration directProxy();
}
