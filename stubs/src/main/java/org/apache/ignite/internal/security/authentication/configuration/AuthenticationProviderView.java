// Stand-in for the host platform's authentication provider configuration view.
package org.apache.ignite.internal.security.authentication.configuration;

public interface AuthenticationProviderView {
    String type();

    String name();
}
