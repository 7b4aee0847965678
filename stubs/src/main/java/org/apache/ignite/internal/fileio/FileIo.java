// Stand-in for the host platform's file I/O abstraction.
package org.apache.ignite.internal.fileio;

import java.io.IOException;
import java.nio.ByteBuffer;

public interface FileIo extends AutoCloseable {
    long position() throws IOException;

    void position(long newPosition) throws IOException;

    int read(ByteBuffer destBuf) throws IOException;

    int readFully(ByteBuffer destBuf) throws IOException;

    int read(ByteBuffer destBuf, long position) throws IOException;

    int readFully(ByteBuffer destBuf, long position) throws IOException;

    int read(byte[] buf, int off, int len) throws IOException;

    int readFully(byte[] buf, int off, int len) throws IOException;

    int write(ByteBuffer srcBuf) throws IOException;

    int writeFully(ByteBuffer srcBuf) throws IOException;

    int write(ByteBuffer srcBuf, long position) throws IOException;

    int writeFully(ByteBuffer srcBuf, long position) throws IOException;

    int write(byte[] buf, int off, int len) throws IOException;

    int writeFully(byte[] buf, int off, int len) throws IOException;

    void force() throws IOException;

    void force(boolean withMetadata) throws IOException;

    long size() throws IOException;

    void clear() throws IOException;

    /** Maps the first bytes of the file into memory. */
    java.nio.MappedByteBuffer map(int sizeBytes) throws IOException;

    @Override
    void close() throws IOException;
}
