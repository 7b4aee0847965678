/*
 * Read-only view of a role entry: its key, display name and privileges.
 */
package org.renvano.internal.rbac.configuration;

import org.apache.ignite.configuration.NamedListView;

public interface RoleView {
    String name();

    String displayName();

    NamedListView<PrivilegeView> privileges();
}
