/*
 * Holds the parsed picocli values that describe a sink and, through input, turns them together
 * with a cluster URL into a SinkCallInput. The create and update flows both pass their resolved
 * URL to input.
 */
package org.renvano.internal.cli.commands.cdc.sink.repl;

import java.util.HashMap;
import java.util.Map;

import org.apache.ignite.rest.client.model.SinkType;
import org.renvano.internal.cli.call.cdc.sink.SinkCallInput;

import picocli.CommandLine.Option;

/** Options of a CDC sink, shared by its create and update commands. */
public class CdcSinkMixin {
    @Option(names = "--name", required = true, description = "Name of the CDC sink.")
    private String name;

    @Option(names = "--type", required = true, description = "Type of the CDC sink: ${COMPLETION-CANDIDATES}.")
    private SinkType type;

    /**
     * Each --parameters key=value adds one map entry; the field stays null when the option never
     * appears.
     */
    @Option(names = "--parameters", description = "Parameter of the sink as key=value (repeat the option for more than one), "
            + "for example --parameters warehouse=/data/warehouse.")
    private Map<String, String> parameters;

    /**
     * Negatable with a default of true: leaving the flag out or giving it alone yields true, and
     * --no-create-table-if-not-exists yields false.
     */
    @Option(names = "--create-table-if-not-exists", negatable = true, defaultValue = "true", fallbackValue = "true",
            description = "Whether the sink creates a missing target table. Default: true.")
    private boolean createTableIfNotExists;

    /**
     * A plain flag that is false unless given.
     */
    @Option(names = "--experimental", description = "Allows a sink type that is still experimental.")
    private boolean experimental;

    /** The call input of these options for the cluster at the URL; absent parameters are empty. */
    SinkCallInput input(String url) {
        // A present map is copied into a new HashMap, so the built input does not share this
        // mixin's map.
        return SinkCallInput.builder()
                .clusterUrl(url)
                .name(name)
                .type(type)
                .parameters(parameters == null ? Map.of() : new HashMap<>(parameters))
                .createTableIfNotExists(createTableIfNotExists)
                .experimental(experimental)
                .build();
    }
}
