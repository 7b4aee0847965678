/*
 * Read-only view of the authorization settings: the named list of roles.
 */
package org.renvano.internal.rbac.configuration;

import org.apache.ignite.configuration.NamedListView;

public interface AuthorizationView {
    NamedListView<RoleView> roles();
}
