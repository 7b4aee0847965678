/*
 * Renders an upgrade state as a one-row table with four columns: the current version, the next
 * version, and the node names on each version. Null output gives empty text. A null next version
 * or null node list becomes an empty cell, while the current version is passed through as it is.
 */
package org.renvano.internal.cli.decorators;

import com.jakewharton.fliptables.FlipTableConverters;

import org.apache.ignite.internal.cli.core.decorator.Decorator;
import org.apache.ignite.internal.cli.core.decorator.TerminalOutput;
import org.apache.ignite.internal.cli.util.PlainTableRenderer;
import org.renvano.internal.cli.call.upgrade.UpgradeStateCallOutput;

/** Renders the {@link UpgradeStateCallOutput} for the CLI view. */
public class UpgradeStateDecorator implements Decorator<UpgradeStateCallOutput, TerminalOutput> {
    private static final String[] HEADERS = {"currentVersion", "nextVersion", "currentVersionNodes", "nextVersionNodes"};

    private final boolean plain;

    /**
     * Constructor.
     *
     * @param plain Whether plain content type should be used.
     */
    public UpgradeStateDecorator(boolean plain) {
        this.plain = plain;
    }

    /**
     * Unlike the list decorators this one has no empty case, because a non-null output always
     * yields exactly one row.
     */
    @Override
    public TerminalOutput decorate(UpgradeStateCallOutput output) {
        if (output == null) {
            return () -> "";
        }
        if (plain) {
            return () -> PlainTableRenderer.render(HEADERS, content(output));
        } else {
            return () -> FlipTableConverters.fromObjects(HEADERS, content(output));
        }
    }


    /**
     * The node lists are joined with ", ", so current nodes ["n1", "n2"] become the cell "n1, n2".
     * The null checks keep String.join from receiving a null list.
     */
    private static String[][] content(UpgradeStateCallOutput output) {
        return new String[][]{
                new String[]{
                        output.currentVersion(),
                        output.nextVersion() != null ? output.nextVersion() : "",
                        output.currentVersionNodes() != null ? String.join(", ", output.currentVersionNodes()) : "",
                        output.nextVersionNodes() != null ? String.join(", ", output.nextVersionNodes()) : "",
                }
        };
    }
}
