/*
 * REPL variant of the unit inspect command, with the same flow. call() sends the URL from the
 * NodeUrlMixin, the unit id and the required version to NodeUnitInspectCall. The decorator
 * flattens the returned folder tree into name and size cells via addEntries and renders them with
 * TableDecorator. The --plain option selects plain formatting.
 */
package org.apache.ignite.internal.cli.commands.node.unit;

import jakarta.inject.Inject;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import org.apache.ignite.internal.cli.call.node.unit.NodeUnitInspectCall;
import org.apache.ignite.internal.cli.call.unit.UnitInspectCallInput;
import org.apache.ignite.internal.cli.commands.BaseCommand;
import org.apache.ignite.internal.cli.commands.node.NodeUrlMixin;
import org.apache.ignite.internal.cli.core.call.CallExecutionPipeline;
import org.apache.ignite.internal.cli.decorators.TableDecorator;
import org.apache.ignite.internal.cli.sql.table.Table;
import org.apache.ignite.rest.client.model.UnitEntry;
import picocli.CommandLine.Command;
import picocli.CommandLine.Mixin;
import picocli.CommandLine.Option;
import picocli.CommandLine.Parameters;

/** Inspects the files of a unit version deployed on the node. */
@Command(name = "inspect", description = "Inspects the structure of a deployed unit")
public class NodeUnitInspectReplCommand extends BaseCommand implements Callable<Integer> {
    @Mixin
    private NodeUrlMixin nodeUrl;

    /**
     * The unit id is the first positional argument and is required by the default arity.
     */
    @Parameters(index = "0", description = "Unit ID")
    private String unitId;

    /**
     * Picocli enforces --version before call() runs because the option is marked required.
     */
    @Option(names = "--version", required = true, description = "Unit version (x.y.z)")
    private String version;

    @Option(names = "--plain", description = "Display output with plain formatting. "
            + "Might be useful if you want to pipe the output to another command")
    private boolean plain;

    @Inject
    private NodeUnitInspectCall call;

    @Override
    public Integer call() {
        return runPipeline(CallExecutionPipeline.builder(call)
                .input(new UnitInspectCallInput(nodeUrl.getNodeUrl(), unitId, version))
                .decorator(folder -> {
                    List<Object> cells = new ArrayList<>();
                    // Starting with an empty prefix keeps top-level names unqualified.
                    addEntries(folder.getChildren(), "", cells);
                    // The header has two names, and cells holds one name and one size per entry in
                    // that order.
                    return new TableDecorator(plain).decorate(new Table<>(List.of("name", "size"), cells));
                })
                .exceptionHandler(createHandler("Cannot inspect unit")));
    }

    /** Adds the entries, those of folders after their folder with the path before their names. */
    private static void addEntries(List<UnitEntry> entries, String prefix, List<Object> cells) {
        // Null children count as no children, which stops the recursion at files.
        for (UnitEntry entry : entries == null ? List.<UnitEntry>of() : entries) {
            // The parent's row goes in before any of its descendants, so a folder lib holding
            // x.jar appears as lib followed by lib/x.jar.
            cells.addAll(List.of(prefix + entry.getName(), entry.getSize()));
            // Each level appends the entry's name and a slash to the prefix, so paths accumulate
            // as the tree is walked depth-first.
            addEntries(entry.getChildren(), prefix + entry.getName() + "/", cells);
        }
    }
}
