/*
 * Builds the Authenticator for one configured authentication provider by checking the concrete
 * type of its view. Basic views become a BasicAuthenticator over their converted users, and LDAP
 * views become an LdapAuthenticator backed by a new LdapClientImpl built from the same view. Any
 * other type is rejected with IllegalArgumentException. The security view and license checker are
 * used only on the LDAP path, while the executor is passed to both.
 */
package org.apache.ignite.internal.security.authentication;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.stream.Collectors;

import org.apache.ignite.internal.security.authentication.basic.BasicAuthenticationProviderView;
import org.apache.ignite.internal.security.authentication.basic.BasicAuthenticator;
import org.apache.ignite.internal.security.authentication.basic.BasicUser;
import org.apache.ignite.internal.security.authentication.basic.BasicUserView;
import org.apache.ignite.internal.security.authentication.configuration.AuthenticationProviderView;
import org.apache.ignite.internal.security.configuration.SecurityView;
import org.renvano.internal.license.LicenseFeatureChecker;
import org.renvano.internal.security.ldap.LdapAuthenticator;
import org.renvano.internal.security.ldap.client.LdapClientImpl;
import org.renvano.internal.security.ldap.configuration.LdapAuthenticationProviderView;

/**
 * Creates {@link Authenticator} instance for passed configuration.
 */
class AuthenticatorFactory {
    static Authenticator create(AuthenticationProviderView view, SecurityView securityView,
            LicenseFeatureChecker licenseFeatureChecker, Executor executor) {
        if (view instanceof BasicAuthenticationProviderView) {
            BasicAuthenticationProviderView basicAuthProviderView = (BasicAuthenticationProviderView) view;
            // Converts each configured user in order. A provider with no users yields an
            // authenticator with an empty list.
            List<BasicUser> users = basicAuthProviderView.users().stream()
                    .map(AuthenticatorFactory::toBasicUser)
                    .collect(Collectors.toList());

            return new BasicAuthenticator(view.name(), users, executor);
        } else if (view instanceof LdapAuthenticationProviderView) {
            LdapAuthenticationProviderView ldapAuthenticationProviderView = (LdapAuthenticationProviderView) view;
            return new LdapAuthenticator(new LdapClientImpl(ldapAuthenticationProviderView), ldapAuthenticationProviderView, securityView,
                    licenseFeatureChecker, executor);
        } else {
            throw new IllegalArgumentException("Unexpected authentication provider view: " + view);
        }
    }

    /**
     * Copies the five user fields unchanged. The password is passed on together with its encoding,
     * and nothing is decoded here.
     */
    private static BasicUser toBasicUser(BasicUserView basicUserView) {
        return new BasicUser(
                basicUserView.username(),
                basicUserView.displayName(),
                basicUserView.password(),
                basicUserView.passwordEncoding(),
                basicUserView.roles()
        );
    }
}
