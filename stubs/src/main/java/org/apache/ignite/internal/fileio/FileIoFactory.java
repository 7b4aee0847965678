// Stand-in for the host platform's factory of file I/O.
package org.apache.ignite.internal.fileio;

import java.io.IOException;
import java.nio.file.OpenOption;
import java.nio.file.Path;

public interface FileIoFactory {
    FileIo create(Path filePath, OpenOption... modes) throws IOException;
}
