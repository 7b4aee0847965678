/*
 * Authenticates a username and password against a directory server described by a provider
 * configuration view, returning the user's name and group set. Each call builds user and group
 * search parameters from the view, then opens a connection that receives the URL, bind
 * credentials, user credentials, timeouts and a failure reporter. Groups and the username are read
 * from that connection before it closes, and naming failures are rethrown as authentication
 * exceptions.
 */
package org.renvano.internal.security.ldap.client;

import java.util.Set;

import javax.naming.NamingException;

import org.renvano.internal.security.ldap.LdapFilter;
import org.renvano.internal.security.ldap.LdapSearchParams;
import org.renvano.internal.security.ldap.LdapTimeouts;
import org.renvano.internal.security.ldap.LdapUserContext;
import org.renvano.internal.security.ldap.ScopeType;
import org.renvano.internal.security.ldap.configuration.LdapAuthenticationProviderView;
import org.renvano.internal.security.ldap.configuration.LdapGroupSearchView;
import org.renvano.internal.security.ldap.configuration.LdapUserSearchView;
import org.renvano.internal.security.ldap.exception.LdapAuthenticationException;
import org.renvano.lang.RenvanoErrorGroups.Ldap;

/**
 * LDAP client implementation.
 */
public class LdapClientImpl implements LdapClient {
    /**
     * Read afresh on every authenticate call for the search settings, URL, bind credentials and
     * timeouts.
     */
    private final LdapAuthenticationProviderView ldapAuthenticationProviderView;

    /**
     * Built once from the provider name in the constructor and passed to every connection this
     * client opens, so all calls share it.
     */
    private final AuthenticationFailureReporter failureReporter;

    /**
     * Constructor.
     *
     * @param ldapAuthenticationProviderView Parameters.
     */
    public LdapClientImpl(LdapAuthenticationProviderView ldapAuthenticationProviderView) {
        this.ldapAuthenticationProviderView = ldapAuthenticationProviderView;
        failureReporter = new AuthenticationFailureReporter(ldapAuthenticationProviderView.name());
    }

    @Override
    public LdapUserContext authenticate(String username, String password) throws LdapAuthenticationException {
        LdapUserSearchView userSearchCfg = ldapAuthenticationProviderView.userSearch();
        // ScopeType.valueOf throws IllegalArgumentException unless the configured scope string
        // exactly matches a constant name, and the catch below does not wrap that.
        LdapSearchParams userSearch = new LdapSearchParams(
                userSearchCfg.dn(),
                new LdapFilter(userSearchCfg.filter()),
                ScopeType.valueOf(userSearchCfg.scope()),
                userSearchCfg.groupAttribute()
        );
        LdapGroupSearchView groupSearchCfg = ldapAuthenticationProviderView.groupSearch();
        LdapSearchParams groupSearch = new LdapSearchParams(
                groupSearchCfg.dn(),
                new LdapFilter(groupSearchCfg.filter()),
                ScopeType.valueOf(groupSearchCfg.scope()),
                groupSearchCfg.userAttribute()
        );

        // Try-with-resources closes the connection once groups and username are read, including
        // when either call throws.
        try (LdapConnection connection = new LdapConnection(
                ldapAuthenticationProviderView.url(),
                userSearch,
                groupSearch,
                ldapAuthenticationProviderView.bindDn(),
                ldapAuthenticationProviderView.bindCredentials(),
                username,
                password,
                new LdapTimeouts(ldapAuthenticationProviderView.connectTimeoutMillis(),
                        ldapAuthenticationProviderView.readTimeoutMillis()),
                failureReporter
        )) {
            Set<String> groups = connection.groups();
            // The name returned comes from the connection, not the username argument.
            return new LdapUserContext(connection.username(), groups);
        } catch (NamingException e) {
            // Only NamingException is wrapped here; other exceptions propagate unchanged.
            throw new LdapAuthenticationException(Ldap.LDAP_CLIENT_INIT_ERR, "Failed to init LDAP client", e);
        }
    }
}
