/*
 * Declares the LDAP provider's settings as a polymorphic variant of the authentication provider
 * schema, chosen when the provider type is "ldap". The url has no default, so it must be set; it
 * is checked by the URL validator and needs the LDAP and SECURITY license features. An empty
 * bindDn means anonymous search, and bindCredentials is marked secret. Timeouts default to 5000
 * and 10000 ms, each with a minimum of 1. Nested user and group search nodes and a named role
 * mapping list keyed by groupName complete the tree.
 */
package org.renvano.internal.security.ldap.configuration;

import org.apache.ignite.configuration.annotation.ConfigValue;
import org.apache.ignite.configuration.annotation.Name;
import org.apache.ignite.configuration.annotation.NamedConfigValue;
import org.apache.ignite.configuration.annotation.PolymorphicConfigInstance;
import org.apache.ignite.configuration.annotation.Secret;
import org.apache.ignite.configuration.annotation.Value;
import org.apache.ignite.configuration.validation.Range;
import org.apache.ignite.internal.security.authentication.configuration.AuthenticationProviderConfigurationSchema;
import org.renvano.internal.license.LicenseFeature;
import org.renvano.internal.license.configuration.validator.HasLicenseFeature;
import org.renvano.internal.security.ldap.configuration.validator.LdapUrlValidator;

/**
 * Configuration schema for LDAP authentication providers.
 */

@PolymorphicConfigInstance(LdapAuthenticationProviderConfigurationSchema.TYPE_LDAP)
public class LdapAuthenticationProviderConfigurationSchema extends AuthenticationProviderConfigurationSchema {
    static final String TYPE_LDAP = "ldap";
    private static final String USER_SEARCH = "userSearch";
    private static final String GROUP_SEARCH = "groupSearch";

    /** Url. */
    @Value
    @LdapUrlValidator
    @HasLicenseFeature(features = {LicenseFeature.LDAP, LicenseFeature.SECURITY})
    public String url;

    /** DN of the bind identity. Blank means anonymous bind. */
    @Value(hasDefault = true)
    public String bindDn = "";

    /** Credentials for the bind identity. */
    @Secret
    @Value(hasDefault = true)
    public String bindCredentials = "";

    /** Connect timeout in milliseconds. */
    @Range(min = 1)
    @Value(hasDefault = true)
    public int connectTimeoutMillis = 5000;

    /** Read timeout in milliseconds. */
    @Range(min = 1)
    @Value(hasDefault = true)
    public int readTimeoutMillis = 10000;

    /** User search. */
    @Name(USER_SEARCH)
    @ConfigValue
    public LdapUserSearchConfigurationSchema userSearch;

    /** Group search. */
    @Name(GROUP_SEARCH)
    @ConfigValue
    public LdapGroupSearchConfigurationSchema groupSearch;

    /** Configuration settings for role mapping configurations. */
    @NamedConfigValue(syntheticKeyName = "groupName")
    public LdapRoleMappingConfigurationSchema roleMapping;
}
