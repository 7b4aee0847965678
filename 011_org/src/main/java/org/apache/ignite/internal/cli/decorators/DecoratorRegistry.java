/*
 * Picks a decorator by the runtime type of the data, testing tables, profile lists, upgrade state
 * output and ready terminal output in that order, and falls back to the string form.
 */
package org.apache.ignite.internal.cli.decorators;

import org.apache.ignite.internal.cli.call.cliconfig.profile.ProfileList;
import org.apache.ignite.internal.cli.core.decorator.Decorator;
import org.apache.ignite.internal.cli.core.decorator.TerminalOutput;
import org.apache.ignite.internal.cli.sql.table.Table;
import org.renvano.internal.cli.call.upgrade.UpgradeStateCallOutput;
import org.renvano.internal.cli.decorators.UpgradeStateDecorator;

/** The decorator of an output when the command names none. */
public final class DecoratorRegistry {
    private DecoratorRegistry() {
    }

    /** Decorator for the data's type. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T> Decorator<T, TerminalOutput> decoratorFor(T data) {
        // The first match wins, so a type that fits two checks gets the earlier decorator; the raw
        // casts are needed because T is not known to match each decorator's input type.
        if (data instanceof Table) {
            return (Decorator) new TableDecorator(false);
        }
        if (data instanceof ProfileList) {
            return (Decorator) new ProfileListDecorator();
        }
        if (data instanceof UpgradeStateCallOutput) {
            return (Decorator) new UpgradeStateDecorator(false);
        }
        // Output that is already rendered is passed through unchanged.
        if (data instanceof TerminalOutput) {
            return d -> (TerminalOutput) d;
        }
        return new DefaultDecorator<>();
    }
}
