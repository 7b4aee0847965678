package org.renvano.internal.sql.copy;

import java.io.OutputStream;

/**
 * An {@link OutputStream} that can be discarded in order to roll back the data already written to it, so that its
 * written content does not appear at the target location upon closing the stream.
 */
public abstract class DiscardableOutputStream extends OutputStream {
    /**
     * Forces discarding the data already written to this stream, so that its written content does not appear at the
     * target location upon closing this stream.
     *
     * @throws Exception If the discard fails.
     */
    public abstract void discard() throws Exception;
}
