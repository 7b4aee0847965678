// Stand-in for the host platform's basic authentication provider configuration view.
package org.apache.ignite.internal.security.authentication.basic;

import org.apache.ignite.configuration.NamedListView;
import org.apache.ignite.internal.security.authentication.configuration.AuthenticationProviderView;

public interface BasicAuthenticationProviderView extends AuthenticationProviderView {
    NamedListView<BasicUserView> users();
}
