// Stand-in for the host platform's authentication configuration view.
package org.apache.ignite.internal.security.authentication.configuration;

import org.apache.ignite.configuration.NamedListView;

public interface AuthenticationView {
    NamedListView<? extends AuthenticationProviderView> providers();
}
