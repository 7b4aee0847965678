package org.renvano.internal.sql.copy.iceberg;

import java.io.IOException;

import org.apache.iceberg.io.InputFile;
import org.apache.iceberg.io.OutputFile;
import org.apache.iceberg.io.PositionOutputStream;
import org.jetbrains.annotations.Nullable;

/**
 * An {@link OutputFile} wrapper that keeps track of the stream it creates, so that it is known whether the file has
 * actually been touched.
 */
public class TrackedOutputFile implements OutputFile {
    private final OutputFile delegate;

    /**
     * This holds the stream from the latest create() or createOrOverwrite() and stays set after
     * that stream is closed.
     */
    @Nullable
    private PositionOutputStream stream;

    /**
     * Creates the {@link OutputFile} wrapper that delegates to the given file.
     *
     * @param delegate Output file to delegate to.
     */
    public TrackedOutputFile(OutputFile delegate) {
        this.delegate = delegate;
    }

    /** Whether an output stream has been created for the file. */
    public boolean created() {
        return stream != null;
    }

    /** Closes the stream created for the file, if any. */
    public void closeStream() throws IOException {
        if (stream != null) {
            stream.close();
        }
    }

    @Override
    public PositionOutputStream create() {
        // The stream is assigned only after the delegate returns, so a failing create() leaves the
        // tracked state unchanged.
        return stream = delegate.create();
    }

    @Override
    public PositionOutputStream createOrOverwrite() {
        return stream = delegate.createOrOverwrite();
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
