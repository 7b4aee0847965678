/*
 * Formats one role as a single bracketed line: the role name first, then a users section and a
 * privileges section. Each section is left out when its list is empty, so a role with neither
 * gives "[role: NAME]". Both helpers add a separator after every item and then remove the last
 * one.
 */
package org.renvano.internal.cli.decorators;

import java.util.List;

import org.apache.ignite.internal.cli.core.decorator.Decorator;
import org.apache.ignite.internal.cli.core.decorator.TerminalOutput;
import org.renvano.internal.cli.call.rbac.privilege.Privilege;
import org.renvano.internal.cli.call.rbac.role.Role;

/**
 * Renders the {@link Role} object for the CLI view.
 */
public class RoleDecorator implements Decorator<Role, TerminalOutput> {
    @Override
    public TerminalOutput decorate(Role data) {
        return () -> '['
                + "role: " + data.roleName()
                + formatUsers(data.assignedUsers())
                + formatPrivileges(data.privileges())
                + ']';
    }

    /**
     * Returns an empty builder for no users, so concatenation adds nothing. For ["a", "b"] it
     * builds ", users: [a, b]".
     */
    private static StringBuilder formatUsers(List<String> users) {
        if (users.isEmpty()) {
            return new StringBuilder();
        }
        StringBuilder sb = new StringBuilder();
        sb.append(", users: ").append('[');
        for (String user : users) {
            sb.append(user).append(", ");
        }
        // The list is non-empty here, so at least one trailing ", " exists to cut.
        sb.delete(sb.length() - 2, sb.length());
        sb.append(']');
        return sb;
    }

    /**
     * Each privilege prints as its action, followed by a space and the selector when one is
     * present. An action READ with selector t and an action WRITE without one give ", privileges:
     * [READ t, WRITE]".
     */
    private static StringBuilder formatPrivileges(List<Privilege> privileges) {
        if (privileges.isEmpty()) {
            return new StringBuilder();
        }
        StringBuilder sb = new StringBuilder();
        sb.append(", privileges: ").append('[');
        for (Privilege privilege : privileges) {
            sb.append(privilege.action());
            if (privilege.selector() != null) {
                sb.append(' ').append(privilege.selector());
            }
            sb.append(", ");
        }
        // Removes the separator after the last privilege, which always exists because the empty
        // case returned earlier.
        sb.delete(sb.length() - 2, sb.length());
        sb.append(']');
        return sb;
    }
}
