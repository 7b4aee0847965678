// Stand-in for the host platform's authentication provider configuration change.
package org.apache.ignite.internal.security.authentication.configuration;

public interface AuthenticationProviderChange extends AuthenticationProviderView {
}
