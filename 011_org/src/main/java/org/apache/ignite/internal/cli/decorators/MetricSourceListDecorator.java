/*
 * Turns metric sources into a two-column table of name and state, one row per source, drawn by
 * TableDecorator.
 */
package org.apache.ignite.internal.cli.decorators;

import java.util.ArrayList;
import java.util.List;
import org.apache.ignite.internal.cli.core.decorator.Decorator;
import org.apache.ignite.internal.cli.core.decorator.TerminalOutput;
import org.apache.ignite.internal.cli.sql.table.Table;
import org.apache.ignite.rest.client.model.MetricSource;

/** Shows metric sources as a table of names and whether they are enabled. */
public class MetricSourceListDecorator implements Decorator<List<MetricSource>, TerminalOutput> {
    private final boolean plain;

    public MetricSourceListDecorator(boolean plain) {
        this.plain = plain;
    }

    @Override
    public TerminalOutput decorate(List<MetricSource> data) {
        List<Object> cells = new ArrayList<>();
        // Boolean.TRUE.equals makes a null enabled flag count as disabled instead of failing on
        // unboxing; the two cells per source fill one row of the two-name header.
        data.forEach(source -> cells.addAll(List.of(source.getName(), Boolean.TRUE.equals(source.getEnabled()) ? "enabled" : "disabled")));
        return new TableDecorator(plain).decorate(new Table<>(List.of("Source name", "Enabled"), cells));
    }
}
