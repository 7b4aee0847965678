/*
 * Turns a table recovery state result into terminal text: each entry of the progress map becomes
 * one row holding the table name, its row count written as "N rows", and the overall status
 * repeated on every row. The constructor flag chooses between the plain renderer and a boxed
 * table. A null or empty progress map gives empty output. Rows are built only when the returned
 * output's lambda runs.
 */
package org.renvano.internal.cli.decorators;

import com.jakewharton.fliptables.FlipTableConverters;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.ignite.internal.cli.core.decorator.Decorator;
import org.apache.ignite.internal.cli.core.decorator.TerminalOutput;
import org.apache.ignite.internal.cli.util.PlainTableRenderer;
import org.apache.ignite.rest.client.model.TableRecoveryStatus;
import org.renvano.internal.cli.call.pitr.TablesRecoveryStateCallOutput;

/**
 * Renders the {@link TablesRecoveryStateCallOutput} object for the CLI view.
 */
public class RecoveryStateDecorator implements Decorator<TablesRecoveryStateCallOutput, TerminalOutput> {
    private static final String[] HEADERS = {"table", "recovery progress", "status"};

    private final boolean plain;

    /**
     * Constructor.
     *
     * @param plain Whether plain content type should be used.
     */
    public RecoveryStateDecorator(boolean plain) {
        this.plain = plain;
    }

    /**
     * Every row gets the same status text, since the call output carries one status for all
     * tables; row order follows the map's iteration order.
     */
    private static String[][] progressContent(Map<String, Long> data, TableRecoveryStatus status) {
        List<String[]> result = new ArrayList<>();
        // For example, an entry "orders" mapped to 1200 with status S yields the row ["orders",
        // "1200 rows", S's text].
        data.forEach((table, rows) -> result.add(new String[]{table, String.format("%d rows", rows), status.toString()}));
        return result.toArray(new String[0][]);
    }

    @Override
    public TerminalOutput decorate(TablesRecoveryStateCallOutput output) {
        Map<String, Long> data = output.progress();
        // The check happens before a renderer is chosen, so neither renderer is ever handed an
        // empty row array.
        if (data == null || data.isEmpty()) {
            return () -> "";
        }
        if (plain) {
            return () -> PlainTableRenderer.render(HEADERS, progressContent(data, output.status()));
        } else {
            return () -> FlipTableConverters.fromObjects(HEADERS, progressContent(data, output.status()));
        }
    }
}
