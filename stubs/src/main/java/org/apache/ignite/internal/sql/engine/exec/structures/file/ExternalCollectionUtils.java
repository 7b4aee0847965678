// Stand-in for the host platform's helpers of the spill files.
package org.apache.ignite.internal.sql.engine.exec.structures.file;

import static org.renvano.lang.RenvanoErrorGroups.MemoryQuota.SPILLING_ERR;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;
import org.apache.ignite.sql.SqlException;

final class ExternalCollectionUtils {
    private ExternalCollectionUtils() {
    }

    /** A unique file name with the prefix. */
    static String generateFilename(String prefix) {
        return prefix + '-' + UUID.randomUUID() + ".bin";
    }

    /** Creates the directories of the file; returns whether they exist. */
    static boolean createParentDirectoriesFor(Path file) {
        try {
            Files.createDirectories(file.getParent());
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    static SqlException accessFailedException(IOException e) {
        return new SqlException(SPILLING_ERR, "Failed to access the spill file.", e);
    }
}
