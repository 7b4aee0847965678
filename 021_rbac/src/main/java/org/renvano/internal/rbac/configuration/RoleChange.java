/*
 * Writable side of a role entry: sets its display name and edits its named list of privileges
 * through a consumer.
 */
package org.renvano.internal.rbac.configuration;

import java.util.function.Consumer;
import org.apache.ignite.configuration.NamedListChange;

public interface RoleChange extends RoleView {
    RoleChange changeDisplayName(String displayName);

    RoleChange changePrivileges(Consumer<NamedListChange<PrivilegeView, PrivilegeChange>> privileges);
}
