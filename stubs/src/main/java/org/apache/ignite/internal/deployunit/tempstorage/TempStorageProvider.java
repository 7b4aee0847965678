// Stand-in for the host platform's temporary storage of uploaded units: a directory per unit version under a root.
package org.apache.ignite.internal.deployunit.tempstorage;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

public class TempStorageProvider {
    private final Path root;

    public TempStorageProvider(Path root) {
        this.root = root;
    }

    /** A new empty directory for the upload of the unit version. */
    public Path tempStorage(String id, String version) {
        try {
            return Files.createTempDirectory(Files.createDirectories(root), id + "-" + version + "-");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
