/*
 * Formats a user as one bracketed line with username and display name, adding a roles part only
 * when the user has assigned roles.
 */
package org.renvano.internal.cli.decorators;

import org.apache.ignite.internal.cli.core.decorator.Decorator;
import org.apache.ignite.internal.cli.core.decorator.TerminalOutput;
import org.renvano.internal.cli.call.rbac.user.User;

/**
 * Renders the {@link User} object for the CLI view.
 */
public class UserDecorator implements Decorator<User, TerminalOutput> {
    @Override
    public TerminalOutput decorate(User data) {
        // The branch is chosen when decorate is called, not when the output is read.
        if (data.assignedRoles().isEmpty()) {
            return () -> "[username: " + data.username() + ", displayName: " + data.displayName() + ']';
        } else {
            return () -> "[username: " + data.username() + ", displayName: " + data.displayName() + ", roles: " + data.assignedRoles() + ']';
        }
    }
}
