/*
 * Turns a tables recovery response into terminal text listing each table with its recovered row
 * count. The constructor flag chooses a plain table or a boxed fliptables table. Rows are built
 * inside the returned lambda, so formatting happens only when the output is rendered.
 */
package org.renvano.internal.cli.decorators;

import com.jakewharton.fliptables.FlipTableConverters;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.ignite.internal.cli.core.decorator.Decorator;
import org.apache.ignite.internal.cli.core.decorator.TerminalOutput;
import org.apache.ignite.internal.cli.util.PlainTableRenderer;
import org.apache.ignite.internal.rest.api.recovery.pitr.TablesRecoveryStateResponse;

public class RecoveryProgressDecorator implements Decorator<TablesRecoveryStateResponse, TerminalOutput> {
    private static final String[] HEADERS = {"table", "recovery progress"};

    private final boolean plain;

    public RecoveryProgressDecorator(boolean plain) {
        this.plain = plain;
    }

    private static String[][] progressContent(Map<String, Long> data) {
        List<String[]> result = new ArrayList<>();
        // Rows follow the map's iteration order; for example, the entry "orders" with count 1500
        // becomes the row {"orders", "1500 rows"}.
        data.forEach((table, rows) -> result.add(new String[]{table, String.format("%d rows", rows)}));
        return result.toArray(new String[0][]);
    }

    @Override
    public TerminalOutput decorate(TablesRecoveryStateResponse response) {
        Map<String, Long> data = response.recoveryProgress();
        // A missing or empty map gives empty output instead of a table with only headers.
        if (data == null || data.isEmpty()) {
            return () -> "";
        }
        if (plain) {
            return () -> PlainTableRenderer.render(HEADERS, progressContent(data));
        } else {
            return () -> FlipTableConverters.fromObjects(HEADERS, progressContent(data));
        }
    }
}
