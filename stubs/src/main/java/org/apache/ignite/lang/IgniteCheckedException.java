// Stand-in for the host platform's public checked exception with an error code.
package org.apache.ignite.lang;

import java.util.UUID;

public class IgniteCheckedException extends Exception implements TraceableException {
    private final UUID traceId;
    private final int code;

    public IgniteCheckedException(int code) {
        this(UUID.randomUUID(), code, null, null);
    }

    public IgniteCheckedException(int code, String message) {
        this(UUID.randomUUID(), code, message, null);
    }

    public IgniteCheckedException(int code, Throwable cause) {
        this(UUID.randomUUID(), code, cause == null ? null : cause.getMessage(), cause);
    }

    public IgniteCheckedException(int code, String message, Throwable cause) {
        this(UUID.randomUUID(), code, message, cause);
    }

    public IgniteCheckedException(UUID traceId, int code, String message) {
        this(traceId, code, message, null);
    }

    public IgniteCheckedException(UUID traceId, int code, String message, Throwable cause) {
        // The message is kept as given, without the code and trace-id text that the host exception
        // puts in it.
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
