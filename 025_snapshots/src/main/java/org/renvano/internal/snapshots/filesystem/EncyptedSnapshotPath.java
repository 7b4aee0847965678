/*
 * Wraps another SnapshotPath so that bytes written through it are encrypted and bytes read back
 * are decrypted by the given SnapshotEncryptor, while the URI is passed through unchanged. Each
 * channel request waits on the delegate's future and wraps the resulting channel in an inner
 * class. Each inner class keeps a scratch buffer sized by the encryptor for every call. Reads fill
 * that buffer before decrypting into the caller's buffer; writes encrypt into it and then drain it
 * to the delegate channel.
 */
package org.renvano.internal.snapshots.filesystem;

import java.io.IOException;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.concurrent.CompletableFuture;

import org.renvano.internal.snapshots.buffer.SnapshotEncryptor;

public class EncyptedSnapshotPath implements SnapshotPath {
    private final SnapshotPath delegatePath;
    private final SnapshotEncryptor encryptor;

    public EncyptedSnapshotPath(SnapshotPath delegatePath, SnapshotEncryptor encryptor){
        this.delegatePath = delegatePath;
        this.encryptor = encryptor;
    }

    @Override
    public CompletableFuture<ReadableByteChannel> readChannel() {
        // The wrapper is built only when the delegate's future completes; if that future fails,
        // the returned one fails too.
        return delegatePath.readChannel().thenApply(EncryptedReadableByteChannel::new);
    }

    @Override
    public CompletableFuture<WritableByteChannel> writeChannel() {
        return delegatePath.writeChannel().thenApply(EncryptedWritableByteChannel::new);
    }

    @Override
    public URI uri() {
        return delegatePath.uri();
    }

    private final class EncryptedReadableByteChannel implements ReadableByteChannel {
        private final ReadableByteChannel channel;
        private ByteBuffer buffer;

        private EncryptedReadableByteChannel(ReadableByteChannel channel) {
            this.channel = channel;
        }

        @Override
        public int read(ByteBuffer dst) throws IOException {
            // The encryptor derives the encrypted chunk size from the space left in dst.
            buffer = checkBufferSize(buffer, encryptor.computeTargetDecryptBufferSize(dst));
            int bytesRead = 0;
            // Keeps reading until the scratch buffer is full, so a short read is not decrypted on
            // its own; at end of stream, a partly filled buffer is still decrypted, and -1 is
            // returned only when nothing was read.
            while (buffer.remaining() > 0) {
                int channelRead = channel.read(buffer);
                if (channelRead == -1) {
                    if (bytesRead == 0) {
                        return -1;
                    }
                    break;
                }
                bytesRead += channelRead;
            }

            int startPosition = dst.position();

            if (bytesRead > 0) {
                encryptor.decrypt(buffer, dst);
            }

            // Counts plaintext bytes added to dst, which can differ from bytesRead.
            return dst.position() - startPosition;
        }

        @Override
        public boolean isOpen() {
            return channel.isOpen();
        }

        @Override
        public void close() throws IOException {
            channel.close();
        }
    }

    private final class EncryptedWritableByteChannel implements WritableByteChannel {
        private final WritableByteChannel channel;
        private ByteBuffer buffer;

        private EncryptedWritableByteChannel(WritableByteChannel channel) {
            this.channel = channel;
        }

        @Override
        public int write(ByteBuffer src) throws IOException {
            buffer = checkBufferSize(buffer, encryptor.computeTargetEncryptBufferSize(src));
            int srcStart = src.position();
            encryptor.encrypt(src, buffer);

            // A single write may take fewer bytes than remain, so this repeats until the encrypted
            // buffer is drained.
            while (buffer.remaining() > 0) {
                channel.write(buffer);
            }

            // Returns the plain bytes taken from src, not the encrypted bytes written.
            return src.position() - srcStart;
        }

        @Override
        public boolean isOpen() {
            return channel.isOpen();
        }

        @Override
        public void close() throws IOException {
            channel.close();
        }
    }

    // Reuses the given buffer when its size matches, otherwise allocates a new one.
    private static ByteBuffer checkBufferSize(ByteBuffer buffer, int requiredSize){
        ByteBuffer result;
        if (buffer == null) {
            result = ByteBuffer.allocate(requiredSize)
                    .order(SnapshotEncryptor.ENCRYPTION_BYTE_ORDER);
        } else {
            result = buffer;
            // After rewind, remaining equals the limit, so a 64-byte buffer asked for 64 is
            // reused, while a request for 80 gets a new buffer in the encryptor's byte order.
            result.rewind();
            if (result.remaining() != requiredSize) {
                result = ByteBuffer.allocate(requiredSize)
                        .order(SnapshotEncryptor.ENCRYPTION_BYTE_ORDER);
            }
        }

        return result;
    }
}
