/*
 * Holds the options of snapshot restore and exposes each through an accessor, with no checks
 * between them. Only --id is required.
 */
package org.renvano.internal.cli.commands.snapshot.restore;

import java.util.List;
import java.util.UUID;
import picocli.CommandLine.Option;

/** Options of {@code snapshot restore}. */
public class SnapshotRestoreMixin {
    /**
     * picocli converts the text to a UUID. The option is required, so the field is set whenever
     * parsing succeeds.
     */
    @Option(names = "--id", required = true, description = "ID of the snapshot")
    private UUID snapshotId;

    /**
     * Split on commas, and null rather than empty when absent, so callers must treat null as the
     * not-set case.
     */
    @Option(names = "--tables", split = ",", description = "Names of the tables to restore; all tables of the snapshot if not set")
    private List<String> tableNames;

    /**
     * Also null when absent.
     */
    @Option(names = "--structures", split = ",", description = "Names of the structures to restore")
    private List<String> structureNames;

    /**
     * False unless the flag is given.
     */
    @Option(names = "--force", description = "Restore over unexpected local storage content")
    private boolean force;

    @Option(names = "--source", description = "Name or URI of the snapshot location; the default location if not set")
    private String source;

    @Option(names = "--decryption-provider", description = "Name of the encryption provider to decrypt the snapshot with")
    private String decryptionProvider;

    public UUID snapshotId() {
        return snapshotId;
    }

    public List<String> tableNames() {
        return tableNames;
    }

    public List<String> structureNames() {
        return structureNames;
    }

    public boolean force() {
        return force;
    }

    public String source() {
        return source;
    }

    public String decryptionProvider() {
        return decryptionProvider;
    }
}
