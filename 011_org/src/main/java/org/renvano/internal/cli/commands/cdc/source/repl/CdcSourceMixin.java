/*
 * Holds the parsed picocli values that describe a source and, through input, turns them together
 * with a cluster URL into a SourceCallInput. The create flow passes its resolved URL to input, the
 * same pattern the sink options follow.
 */
package org.renvano.internal.cli.commands.cdc.source.repl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.ignite.rest.client.model.SourceType;
import org.renvano.internal.cli.call.cdc.source.SourceCallInput;

import picocli.CommandLine.Option;

/** Options of a CDC source, shared by its create and update commands. */
public class CdcSourceMixin {
    @Option(names = "--name", required = true, description = "Name of the CDC source.")
    private String name;

    @Option(names = "--type", required = true, description = "Type of the CDC source: ${COMPLETION-CANDIDATES}.")
    private SourceType type;

    /**
     * With split on commas, one value such as shop.orders,shop.items gives two entries, and the
     * option may also be repeated. The field stays null when the option is absent.
     */
    @Option(names = "--tables", split = ",", description = "Comma-separated qualified names of the source tables ('schema.table').")
    private List<String> tables;

    /**
     * Each --parameters key=value adds one map entry; the field is null when the option never
     * appears.
     */
    @Option(names = "--parameters", description = "Parameter of the source as key=value (repeat the option for more than one), "
            + "for example --parameters host=localhost --parameters database=shop.")
    private Map<String, String> parameters;

    /**
     * A plain flag that is false unless given.
     */
    @Option(names = "--experimental", description = "Allows a source type that is still experimental.")
    private boolean experimental;

    /** The call input of these options for the cluster at the URL; absent tables and parameters are empty. */
    SourceCallInput input(String url) {
        // A present tables list is passed on as the same reference, while a present parameter map
        // is copied into a new HashMap, so only the map is detached from this mixin.
        return SourceCallInput.builder()
                .clusterUrl(url)
                .name(name)
                .type(type)
                .tables(tables == null ? List.of() : tables)
                .parameters(parameters == null ? Map.of() : new HashMap<>(parameters))
                .experimental(experimental)
                .build();
    }
}
