/*
 * Mutating view of an LDAP authentication provider's configuration. Each scalar setter returns an
 * LdapAuthenticationProviderChange, so calls can be chained. The nested user and group searches
 * and the role mapping list each come in two forms: one returns the nested changer, the other
 * edits it through a consumer.
 */
package org.renvano.internal.security.ldap.configuration;

import java.util.function.Consumer;

import org.apache.ignite.configuration.NamedListChange;
import org.apache.ignite.configuration.PolymorphicChange;
import org.apache.ignite.internal.security.authentication.configuration.AuthenticationProviderChange;

/**
 * Configuration changer interface for changing an LDAP authentication provider configuration.
 */
public interface LdapAuthenticationProviderChange extends
        LdapAuthenticationProviderView,
        AuthenticationProviderChange,
        PolymorphicChange {

    LdapAuthenticationProviderChange changeUrl(String url);

    /**
     * A blank DN makes the connection run its user search anonymously instead of binding first.
     */
    LdapAuthenticationProviderChange changeBindDn(String bindDn);

    LdapAuthenticationProviderChange changeBindCredentials(String bindCredentials);

    LdapAuthenticationProviderChange changeConnectTimeoutMillis(int connectTimeoutMillis);

    LdapAuthenticationProviderChange changeReadTimeoutMillis(int readTimeoutMillis);

    LdapUserSearchChange changeUserSearch();

    LdapAuthenticationProviderChange changeUserSearch(Consumer<LdapUserSearchChange> userSearch);

    LdapGroupSearchChange changeGroupSearch();

    LdapAuthenticationProviderChange changeGroupSearch(Consumer<LdapGroupSearchChange> groupSearch);

    NamedListChange<LdapRoleMappingView, LdapRoleMappingChange> changeRoleMapping();

    LdapAuthenticationProviderChange changeRoleMapping(
            Consumer<NamedListChange<LdapRoleMappingView, LdapRoleMappingChange>> roleMapping
    );
}
