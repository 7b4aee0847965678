/*
 * Renders a list of roles as a one-column table of role names, either plain or boxed depending on
 * the constructor flag. A null or empty list gives empty output instead of a table.
 */
package org.renvano.internal.cli.decorators;

import com.jakewharton.fliptables.FlipTableConverters;

import java.util.ArrayList;
import java.util.List;

import org.apache.ignite.internal.cli.core.decorator.Decorator;
import org.apache.ignite.internal.cli.core.decorator.TerminalOutput;
import org.apache.ignite.internal.cli.util.PlainTableRenderer;
import org.renvano.internal.cli.call.rbac.role.Role;

/**
 * Renders the list of {@link Role} objects for the CLI view.
 */
public class RoleListDecorator implements Decorator<List<Role>, TerminalOutput> {
    private static final String[] HEADERS = {"role"};

    private final boolean plain;

    /**
     * Constructor.
     *
     * @param plain Whether plain content type should be used.
     */
    public RoleListDecorator(boolean plain) {
        this.plain = plain;
    }

    /**
     * Builds one single-cell row per role, keeping the list's order; only the name is shown, not
     * users or privileges.
     */
    private static String[][] rolesContent(List<Role> data) {
        List<String[]> result = new ArrayList<>();
        for (Role role : data) {
            result.add(new String[]{role.roleName()});
        }
        return result.toArray(new String[0][]);
    }

    @Override
    public TerminalOutput decorate(List<Role> data) {
        // Checking for null and empty first means the renderers never receive an empty row array.
        if (data == null || data.isEmpty()) {
            return () -> "";
        }
        if (plain) {
            return () -> PlainTableRenderer.render(HEADERS, rolesContent(data));
        } else {
            return () -> FlipTableConverters.fromObjects(HEADERS, rolesContent(data));
        }
    }
}
