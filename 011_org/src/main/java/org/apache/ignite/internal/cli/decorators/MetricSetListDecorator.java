/*
 * Flattens metric sets into a two-column table, one row per metric, and hands it to
 * TableDecorator.
 */
package org.apache.ignite.internal.cli.decorators;

import java.util.ArrayList;
import java.util.List;
import org.apache.ignite.internal.cli.core.decorator.Decorator;
import org.apache.ignite.internal.cli.core.decorator.TerminalOutput;
import org.apache.ignite.internal.cli.sql.table.Table;
import org.apache.ignite.rest.client.model.MetricSet;

/** Shows metric sets as a table of set and metric names. */
public class MetricSetListDecorator implements Decorator<List<MetricSet>, TerminalOutput> {
    private final boolean plain;

    public MetricSetListDecorator(boolean plain) {
        this.plain = plain;
    }

    @Override
    public TerminalOutput decorate(List<MetricSet> data) {
        List<Object> cells = new ArrayList<>();
        // Adds the set name and metric name for each metric, so a set with metrics a and b gives
        // two rows sharing its name, and a set with no metrics gives no row.
        data.forEach(set -> set.getMetrics().forEach(metric -> cells.addAll(List.of(set.getName(), metric.getName()))));
        return new TableDecorator(plain).decorate(new Table<>(List.of("Set name", "Metric name"), cells));
    }
}
