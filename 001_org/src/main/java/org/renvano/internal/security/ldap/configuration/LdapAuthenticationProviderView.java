package org.renvano.internal.security.ldap.configuration;

import org.apache.ignite.configuration.NamedListView;
import org.apache.ignite.internal.security.authentication.configuration.AuthenticationProviderView;

/**
 * Configuration view interface for LDAP authentication provider configuration.
 */
public interface LdapAuthenticationProviderView extends AuthenticationProviderView {

    String url();

    /**
     * Blank means anonymous bind. Default is empty.
     */
    String bindDn();

    String bindCredentials();

    int connectTimeoutMillis();

    int readTimeoutMillis();

    /** User search. */
    LdapUserSearchView userSearch();

    /** Group search. */
    LdapGroupSearchView groupSearch();

    /**
     * Keyed by groupName.
     */
    NamedListView<? extends LdapRoleMappingView> roleMapping();
}
