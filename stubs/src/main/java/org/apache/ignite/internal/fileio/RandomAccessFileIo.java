// Stand-in for the host platform's file I/O over a file channel.
package org.apache.ignite.internal.fileio;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.OpenOption;
import java.nio.file.Path;

public class RandomAccessFileIo implements FileIo {
    private final FileChannel ch;

    public RandomAccessFileIo(Path file, OpenOption... modes) throws IOException {
        ch = FileChannel.open(file, modes);
    }

    @Override
    public long position() throws IOException {
        return ch.position();
    }

    @Override
    public void position(long newPosition) throws IOException {
        ch.position(newPosition);
    }

    @Override
    public int read(ByteBuffer destBuf) throws IOException {
        return ch.read(destBuf);
    }

    @Override
    public int readFully(ByteBuffer destBuf) throws IOException {
        int res = 0;
        while (destBuf.hasRemaining()) {
            int n = ch.read(destBuf);
            if (n < 0) {
                return res == 0 ? -1 : res;
            }
            res += n;
        }
        return res;
    }

    @Override
    public int read(ByteBuffer destBuf, long position) throws IOException {
        return ch.read(destBuf, position);
    }

    @Override
    public int readFully(ByteBuffer destBuf, long position) throws IOException {
        int res = 0;
        while (destBuf.hasRemaining()) {
            int n = ch.read(destBuf, position + res);
            if (n < 0) {
                return res == 0 ? -1 : res;
            }
            res += n;
        }
        return res;
    }

    @Override
    public int read(byte[] buf, int off, int len) throws IOException {
        return read(ByteBuffer.wrap(buf, off, len));
    }

    @Override
    public int readFully(byte[] buf, int off, int len) throws IOException {
        return readFully(ByteBuffer.wrap(buf, off, len));
    }

    @Override
    public int write(ByteBuffer srcBuf) throws IOException {
        return ch.write(srcBuf);
    }

    @Override
    public int writeFully(ByteBuffer srcBuf) throws IOException {
        int res = 0;
        while (srcBuf.hasRemaining()) {
            res += ch.write(srcBuf);
        }
        return res;
    }

    @Override
    public int write(ByteBuffer srcBuf, long position) throws IOException {
        return ch.write(srcBuf, position);
    }

    @Override
    public int writeFully(ByteBuffer srcBuf, long position) throws IOException {
        int res = 0;
        while (srcBuf.hasRemaining()) {
            res += ch.write(srcBuf, position + res);
        }
        return res;
    }

    @Override
    public int write(byte[] buf, int off, int len) throws IOException {
        return write(ByteBuffer.wrap(buf, off, len));
    }

    @Override
    public int writeFully(byte[] buf, int off, int len) throws IOException {
        return writeFully(ByteBuffer.wrap(buf, off, len));
    }

    @Override
    public void force() throws IOException {
        force(false);
    }

    @Override
    public void force(boolean withMetadata) throws IOException {
        ch.force(withMetadata);
    }

    @Override
    public long size() throws IOException {
        return ch.size();
    }

    @Override
    public void clear() throws IOException {
        ch.truncate(0);
        ch.position(0);
    }

    @Override
    public java.nio.MappedByteBuffer map(int sizeBytes) throws IOException {
        return ch.map(FileChannel.MapMode.READ_WRITE, 0, sizeBytes);
    }

    @Override
    public void close() throws IOException {
        ch.close();
    }
}
