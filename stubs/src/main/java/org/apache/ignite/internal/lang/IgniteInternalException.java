// Stand-in for the host platform's internal runtime exception with an error code.
package org.apache.ignite.internal.lang;

import java.util.UUID;
import org.apache.ignite.lang.ErrorGroup;
import org.apache.ignite.lang.ErrorGroups;
import org.apache.ignite.lang.TraceableException;

public class IgniteInternalException extends RuntimeException implements TraceableException {
    private final UUID traceId;
    private final int code;

    public IgniteInternalException(int code) {
        this(UUID.randomUUID(), code, null, null);
    }

    public IgniteInternalException(int code, String message) {
        this(UUID.randomUUID(), code, message, null);
    }

    public IgniteInternalException(int code, Throwable cause) {
        this(UUID.randomUUID(), code, cause == null ? null : cause.getMessage(), cause);
    }

    public IgniteInternalException(int code, String message, Throwable cause) {
        this(UUID.randomUUID(), code, message, cause);
    }

    /** With the message made from a pattern with {@code {}} placeholders. */
    public IgniteInternalException(int code, String messagePattern, Object... params) {
        this(code, IgniteStringFormatter.format(messagePattern, params));
    }

    public IgniteInternalException(UUID traceId, int code, String message) {
        this(traceId, code, message, null);
    }

    public IgniteInternalException(UUID traceId, int code, String message, Throwable cause) {
        super(message, cause);
        this.traceId = traceId;
        this.code = code;
    }

    @Override
    public UUID traceId() {
        return traceId;
    }

    @Override
    public int code() {
        return code;
    }

    public short groupCode() {
        return ErrorGroups.extractGroupCode(code);
    }

    public short errorCode() {
        return (short) (code & 0xFFFF);
    }

    public String groupName() {
        ErrorGroup group = ErrorGroups.errorGroupByCode(code);
        return group == null ? "UNKNOWN" : group.name();
    }

    public String codeAsString() {
        ErrorGroup group = ErrorGroups.errorGroupByCode(code);
        return (group == null ? "IGN" : group.errorPrefix()) + "-" + groupName() + "-" + errorCode();
    }
}
