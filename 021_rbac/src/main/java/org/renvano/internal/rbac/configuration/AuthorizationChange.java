/*
 * Writable side of the authorization settings; changeRoles edits the named list of roles through
 * the given consumer.
 */
package org.renvano.internal.rbac.configuration;

import java.util.function.Consumer;
import org.apache.ignite.configuration.NamedListChange;

public interface AuthorizationChange extends AuthorizationView {
    AuthorizationChange changeRoles(Consumer<NamedListChange<RoleView, RoleChange>> roles);
}
