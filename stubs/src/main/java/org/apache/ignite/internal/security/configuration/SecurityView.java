// Stand-in for the host platform's security configuration view.
package org.apache.ignite.internal.security.configuration;

import org.apache.ignite.internal.security.authentication.configuration.AuthenticationView;
import org.renvano.internal.rbac.configuration.AuthorizationView;

public interface SecurityView {
    boolean enabled();

    AuthenticationView authentication();

    AuthorizationView authorization();
}
