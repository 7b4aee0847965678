// Stand-in for the host platform's public runtime exception with an error code.
package org.apache.ignite.lang;

import java.util.UUID;

public class IgniteException extends RuntimeException implements TraceableException {
    private final UUID traceId;
    private final int code;

    public IgniteException(int code) {
        this(UUID.randomUUID(), code, null, null);
    }

    public IgniteException(int code, String message) {
        this(UUID.randomUUID(), code, message, null);
    }

    public IgniteException(int code, Throwable cause) {
        this(UUID.randomUUID(), code, cause == null ? null : cause.getMessage(), cause);
    }

    public IgniteException(int code, String message, Throwable cause) {
        this(UUID.randomUUID(), code, message, cause);
    }

    public IgniteException(UUID traceId, int code, String message) {
        this(traceId, code, message, null);
    }

    public IgniteException(UUID traceId, int code, String message, Throwable cause) {
        // The message is kept as given, whereas the library's exception puts the error code string
        // and trace id in front of it.
        super(message, cause);
        this.traceId = traceId;
        this.code = code;
    }

    public IgniteException(String message) {
        this(UUID.randomUUID(), ErrorGroups.Common.INTERNAL_ERR, message, null);
    }

    public IgniteException(Throwable cause) {
        this(UUID.randomUUID(), ErrorGroups.Common.INTERNAL_ERR, cause == null ? null : cause.getMessage(), cause);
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
