/*
 * Renders a Table as tab-separated lines for piping or as a boxed table drawn by fliptables, as
 * the plain flag chooses.
 */
package org.apache.ignite.internal.cli.decorators;

import com.jakewharton.fliptables.FlipTableConverters;
import org.apache.ignite.internal.cli.core.decorator.Decorator;
import org.apache.ignite.internal.cli.core.decorator.TerminalOutput;
import org.apache.ignite.internal.cli.sql.table.Table;
import org.apache.ignite.internal.cli.util.PlainTableRenderer;

/** Prints a table boxed, or plain for piping. */
public class TableDecorator implements Decorator<Table, TerminalOutput> {
    private final boolean plain;

    public TableDecorator(boolean plain) {
        this.plain = plain;
    }

    @Override
    public TerminalOutput decorate(Table table) {
        // Both branches defer rendering until the output's text is asked for, so a table that is
        // never printed is never drawn.
        if (plain) {
            return () -> PlainTableRenderer.render(table.header(), table.content());
        }
        return () -> FlipTableConverters.fromObjects(table.header(), table.content());
    }
}
