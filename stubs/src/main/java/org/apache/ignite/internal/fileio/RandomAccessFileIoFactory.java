// Stand-in for the host platform's factory of file I/O over file channels.
package org.apache.ignite.internal.fileio;

import java.io.IOException;
import java.nio.file.OpenOption;
import java.nio.file.Path;

public class RandomAccessFileIoFactory implements FileIoFactory {
    @Override
    public FileIo create(Path filePath, OpenOption... modes) throws IOException {
        return new RandomAccessFileIo(filePath, modes);
    }
}
