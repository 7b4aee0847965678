/*
 * Signals the use of a pooled byte buffer after it was disposed, carrying a caller-supplied error
 * code and a fixed message.
 */
package org.renvano.internal.snapshots.buffer;

import org.apache.ignite.lang.IgniteException;

public class BufferAlreadyDisposedException extends IgniteException {
    private static final long serialVersionUID = 6631406083495787515L;

    public BufferAlreadyDisposedException(int code) {
        super(code, "Use of already disposed byte buffer detected.");
    }
}
