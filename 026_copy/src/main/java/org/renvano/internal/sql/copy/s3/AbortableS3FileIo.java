package org.renvano.internal.sql.copy.s3;

import java.io.IOException;
import java.io.Serializable;
import java.util.function.Function;

import org.apache.iceberg.aws.s3.S3FileIO;
import org.apache.iceberg.io.InputFile;
import org.apache.iceberg.io.OutputFile;
import org.apache.iceberg.io.PositionOutputStream;
import org.apache.iceberg.util.SerializableSupplier;
import org.apache.ignite.internal.util.ExceptionUtils;

import software.amazon.awssdk.services.s3.DelegatingS3Client;
import software.amazon.awssdk.services.s3.S3Client;
import software.amazon.awssdk.services.s3.model.CompleteMultipartUploadRequest;
import software.amazon.awssdk.services.s3.model.PutObjectRequest;
import software.amazon.awssdk.services.s3.model.S3Request;
import software.amazon.awssdk.services.s3.model.UploadPartRequest;

/**
 * An {@link S3FileIO} whose uploads can be refused.
 *
 * <p>Once this file IO instance {@linkplain #refuseUploads() refuses uploads}, every put-object, upload-part and
 * complete-multipart-upload request issued through this instance fails with an upload refusal.
 */
public final class AbortableS3FileIo extends S3FileIO {
    private final UploadRefusingS3Client client;

    /**
     * Creates an {@link S3FileIO} that delegates to the given S3 client.
     *
     * @param client S3 client to delegate all the requests to.
     */
    public AbortableS3FileIo(S3Client client) {
        this(new UploadRefusingS3Client(client));
    }

    private AbortableS3FileIo(UploadRefusingS3Client client) {
        // The intersection cast makes the lambda itself serializable. The supplier always returns
        // the same wrapper, so every client the superclass uses shares one refusal flag.
        super((SerializableSupplier<S3Client> & Serializable) () -> client);

        this.client = client;
    }

    /**
     * Makes this {@link S3FileIO} refuse all further object uploads: the requests storing object data fail instead of
     * being delegated to the underlying client.
     */
    public void refuseUploads() {
        client.refusing = true;
    }

    @Override
    public OutputFile newOutputFile(String path) {
        // Each output file is wrapped so that any of its streams can switch refusal on for the
        // whole file IO.
        return new RefusableOutputFile(super.newOutputFile(path));
    }

    /**
     * Tells whether the given exception, or any of its causes, carries suppressed exceptions.
     */
    private static boolean hasSuppressed(Throwable e) {
        // A suppressed exception anywhere on the cause chain means another failure is attached,
        // and swallowing the exception would lose it.
        for (Throwable t = e; t != null; t = t.getCause()) {
            if (t.getSuppressed().length > 0) {
                return true;
            }
        }

        return false;
    }

    /** S3 client that, while refusing uploads, fails all the object storing requests. */
    private static final class UploadRefusingS3Client extends DelegatingS3Client {
        /**
         * The flag is volatile because one thread sets it while requests on other threads read it.
         * It is never reset, so refusal is permanent for this instance.
         */
        private volatile boolean refusing;

        UploadRefusingS3Client(S3Client delegate) {
            super(delegate);
        }

        @Override
        protected <T extends S3Request, R> R invokeOperation(T request, Function<T, R> operation) {
            // Only requests that store object data are refused. Reads, deletes and
            // multipart-upload aborts still reach the delegate.
            boolean stores = request instanceof PutObjectRequest
                    || request instanceof UploadPartRequest
                    || request instanceof CompleteMultipartUploadRequest;

            if (refusing && stores) {
                throw new UploadRefusedException();
            }

            return operation.apply(request);
        }
    }

    /** {@link OutputFile} wrapper that produces {@link RefusableOutputStream}. */
    private final class RefusableOutputFile implements OutputFile {
        private final OutputFile delegate;

        RefusableOutputFile(OutputFile delegate) {
            this.delegate = delegate;
        }

        @Override
        public PositionOutputStream create() {
            return new RefusableOutputStream(delegate.create());
        }

        @Override
        public PositionOutputStream createOrOverwrite() {
            return new RefusableOutputStream(delegate.createOrOverwrite());
        }

        @Override
        public String location() {
            return delegate.location();
        }

        @Override
        public InputFile toInputFile() {
            return delegate.toInputFile();
        }
    }

    /**
     * {@link PositionOutputStream} that, when closed after a failed write or flush, makes its {@link AbortableS3FileIo}
     * refuse uploads.
     */
    private final class RefusableOutputStream extends PositionOutputStream {
        private final PositionOutputStream delegate;

        /** Whether writing to this stream has failed. */
        private boolean failed;

        RefusableOutputStream(PositionOutputStream delegate) {
            this.delegate = delegate;
        }

        @Override
        public long getPos() throws IOException {
            return delegate.getPos();
        }

        @Override
        public long storedLength() throws IOException {
            return delegate.storedLength();
        }

        @Override
        public void write(int b) throws IOException {
            try {
                delegate.write(b);
            } catch (IOException | RuntimeException e) {
                // This only marks the failure. Refusal is switched on when the stream is closed.
                failed = true;

                throw e;
            }
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            try {
                delegate.write(b, off, len);
            } catch (IOException | RuntimeException e) {
                failed = true;

                throw e;
            }
        }

        @Override
        public void flush() throws IOException {
            try {
                delegate.flush();
            } catch (IOException | RuntimeException e) {
                failed = true;

                throw e;
            }
        }

        @Override
        public void close() throws IOException {
            // Refusing before the delegate closes makes any put or complete-multipart request sent
            // on close fail, so partly written data is not published. One failed stream affects
            // every stream of this file IO.
            if (failed) {
                refuseUploads();
            }

            // An IOException from the delegate is never caught here and always propagates.
            try {
                delegate.close();
            } catch (RuntimeException e) {
                // The failure is swallowed only if uploads are refused, it is caused by the refusal and it carries no
                // suppressed exceptions; any other failure is rethrown.
                if (!client.refusing || !ExceptionUtils.hasCause(e, UploadRefusedException.class) || hasSuppressed(e)) {
                    throw e;
                }
            }
        }
    }

    /**
     * Exception thrown by {@link UploadRefusingS3Client} when the upload of an object is requested after this
     * {@link AbortableS3FileIo} has started {@linkplain AbortableS3FileIo#refuseUploads() refusing uploads}.
     */
    private static final class UploadRefusedException extends RuntimeException {
        private static final long serialVersionUID = 0L;

        UploadRefusedException() {
            // Suppression is enabled, the stack trace is not writable.
            super("Upload refused: the target is being discarded", null, true, false);
        }
    }
}
