/*
 * Lists topology nodes as a two-column table of name and id, one row per node, drawn by
 * TableDecorator.
 */
package org.apache.ignite.internal.cli.decorators;

import java.util.ArrayList;
import java.util.List;
import org.apache.ignite.internal.cli.core.decorator.Decorator;
import org.apache.ignite.internal.cli.core.decorator.TerminalOutput;
import org.apache.ignite.internal.cli.sql.table.Table;
import org.apache.ignite.rest.client.model.ClusterNode;

/** Shows the nodes of a topology as a table of names and ids. */
public class TopologyDecorator implements Decorator<List<ClusterNode>, TerminalOutput> {
    private final boolean plain;

    public TopologyDecorator(boolean plain) {
        this.plain = plain;
    }

    @Override
    public TerminalOutput decorate(List<ClusterNode> data) {
        List<Object> cells = new ArrayList<>();
        // Two cells per node in header order; the Table constructor splits the flat list into rows
        // of two, so the cell order must match the header.
        data.forEach(node -> cells.addAll(List.of(node.getName(), node.getId())));
        return new TableDecorator(plain).decorate(new Table<>(List.of("name", "id"), cells));
    }
}
