/*
 * Shows deployment units as a three-column table with one row per unit version, drawn by
 * TableDecorator.
 */
package org.apache.ignite.internal.cli.decorators;

import java.util.ArrayList;
import java.util.List;
import org.apache.ignite.internal.cli.core.decorator.Decorator;
import org.apache.ignite.internal.cli.core.decorator.TerminalOutput;
import org.apache.ignite.internal.cli.sql.table.Table;
import org.apache.ignite.rest.client.model.UnitStatus;

/** Shows units as a table of ids, versions and statuses. */
public class UnitListDecorator implements Decorator<List<UnitStatus>, TerminalOutput> {
    private final boolean plain;

    public UnitListDecorator(boolean plain) {
        this.plain = plain;
    }

    @Override
    public TerminalOutput decorate(List<UnitStatus> data) {
        List<Object> cells = new ArrayList<>();
        // Repeats the unit id on each of its version rows; a unit with no versions adds no cells
        // and so gets no row.
        data.forEach(unit -> unit.getVersionToStatus().forEach(v -> cells.addAll(List.of(unit.getId(), v.getVersion(), v.getStatus()))));
        return new TableDecorator(plain).decorate(new Table<>(List.of("id", "version", "status"), cells));
    }
}
