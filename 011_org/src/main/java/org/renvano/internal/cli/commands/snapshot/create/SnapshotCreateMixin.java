/*
 * Collects the options of snapshot create and exposes them through accessors. The type defaults to
 * FULL. The table selection is a mandatory, exclusive group in TableArgs: either the named group
 * of --tables and --structures, or --all. TableArgs hides the nested NamedArgs and returns empty
 * lists when the named group was not given.
 */
package org.renvano.internal.cli.commands.snapshot.create;

import java.time.Instant;
import java.util.List;
import org.apache.ignite.internal.rest.api.snapshot.SnapshotType;
import picocli.CommandLine.ArgGroup;
import picocli.CommandLine.Option;

/** Options of {@code snapshot create}. */
public class SnapshotCreateMixin {
    @Option(names = "--type", defaultValue = "FULL", description = "Snapshot type: ${COMPLETION-CANDIDATES}")
    private SnapshotType snapshotType;

    /**
     * Exclusive with multiplicity 1, so exactly one of the named group or --all must appear, and
     * tableArgs is non-null after parsing.
     */
    @ArgGroup(exclusive = true, multiplicity = "1")
    private TableArgs tableArgs;

    /**
     * Null when absent, as are destination and encryptionProvider.
     */
    @Option(names = "--timestamp", description = "Point in time of the snapshot (ISO-8601 instant); now if not set")
    private Instant timestamp;

    @Option(names = "--destination", description = "Name or URI of the snapshot location; the default location if not set")
    private String destination;

    @Option(names = "--encryption-provider", description = "Name of the encryption provider to encrypt the snapshot with")
    private String encryptionProvider;

    public SnapshotType snapshotType() {
        return snapshotType;
    }

    public TableArgs tableArgs() {
        return tableArgs;
    }

    public Instant timestampValue() {
        return timestamp;
    }

    public String destination() {
        return destination;
    }

    public String encryptionProvider() {
        return encryptionProvider;
    }

    /** What to snapshot: the named tables and structures, or everything. */
    public static class TableArgs {
        /**
         * Non-exclusive, so --tables and --structures may be combined. This field is null when
         * only --all was given.
         */
        @ArgGroup(exclusive = false)
        private NamedArgs namedArgs;

        @Option(names = "--all", description = "Snapshot all tables")
        private boolean all;

        /**
         * Returns an empty list rather than null when the named group is absent, for example with
         * --all.
         */
        public List<String> tableNames() {
            return namedArgs == null ? List.of() : namedArgs.tableNames;
        }

        /**
         * With only --tables given, the List.of() initializer in NamedArgs keeps this list empty.
         */
        public List<String> structureNames() {
            return namedArgs == null ? List.of() : namedArgs.structureNames;
        }

        public boolean all() {
            return all;
        }
    }

    /** Named tables and structures, which may be given together. */
    private static class NamedArgs {
        /**
         * Both lists start empty, so a group given with only one of its options leaves the other
         * list empty, not null.
         */
        @Option(names = "--tables", split = ",", description = "Names of the tables to snapshot")
        private List<String> tableNames = List.of();

        @Option(names = "--structures", split = ",", description = "Names of the structures to snapshot")
        private List<String> structureNames = List.of();
    }
}
