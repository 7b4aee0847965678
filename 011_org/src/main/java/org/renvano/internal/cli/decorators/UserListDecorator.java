/*
 * Renders a list of users as a three-column table of username, display name and roles, either
 * plain or boxed depending on the constructor flag. A null or empty list gives empty output.
 */
package org.renvano.internal.cli.decorators;

import com.jakewharton.fliptables.FlipTableConverters;

import java.util.ArrayList;
import java.util.List;

import org.apache.ignite.internal.cli.core.decorator.Decorator;
import org.apache.ignite.internal.cli.core.decorator.TerminalOutput;
import org.apache.ignite.internal.cli.util.PlainTableRenderer;
import org.renvano.internal.cli.call.rbac.user.User;

/**
 * Renders the list of {@link User} objects for the CLI view.
 */
public class UserListDecorator implements Decorator<List<User>, TerminalOutput> {
    private static final String[] HEADERS = {"username", "displayName", "roles"};

    private final boolean plain;

    /**
     * Constructor.
     *
     * @param plain Whether plain content type should be used.
     */
    public UserListDecorator(boolean plain) {
        this.plain = plain;
    }

    /**
     * Builds one row per user in list order.
     */
    private static String[][] usersContent(List<User> data) {
        List<String[]> result = new ArrayList<>();
        for (User user : data) {
            // The roles cell is the roles collection's own toString text, not a joined string as
            // in the other decorators.
            result.add(new String[]{user.username(), user.displayName(), user.assignedRoles().toString()});
        }
        return result.toArray(new String[0][]);
    }

    @Override
    public TerminalOutput decorate(List<User> data) {
        if (data == null || data.isEmpty()) {
            return () -> "";
        }
        if (plain) {
            return () -> PlainTableRenderer.render(HEADERS, usersContent(data));
        } else {
            return () -> FlipTableConverters.fromObjects(HEADERS, usersContent(data));
        }
    }
}
