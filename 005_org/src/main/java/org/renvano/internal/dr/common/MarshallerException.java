package org.renvano.internal.dr.common;

import org.apache.ignite.lang.ErrorGroups;
import org.apache.ignite.lang.IgniteException;
import org.jetbrains.annotations.Nullable;

/**
 * Marshaller exception.
 */
public class MarshallerException extends IgniteException {
    private static final long serialVersionUID = -8783144077157945366L;


    /**
     * Create a new MarshallerException with the specified detail message.
     *
     * @param msg the detail message (which is saved for later retrieval by the {@link #getMessage()} method).
     */
    public MarshallerException(String msg) {
        // The cause is passed as null, so this exception carries only the message.
        this(msg, null);
    }


    /**
     * Create a new MarshallerException with the specified detail message and nested exception.
     *
     * @param msg the detail message (which is saved for later retrieval by the {@link #getMessage()} method)
     * @param cause the nested exception
     */
    public MarshallerException(String msg, @Nullable Throwable cause) {
        // Every marshaller error is reported in the common internal-error group, whatever its
        // cause.
        super(ErrorGroups.Common.INTERNAL_ERR, msg, cause);
    }

}
