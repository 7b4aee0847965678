// Stand-in for the host platform's error group.
package org.apache.ignite.lang;

import java.util.UUID;

public class ErrorGroup {
    private final String errorPrefix;
    private final String name;
    private final short groupCode;

    ErrorGroup(String errorPrefix, String name, short groupCode) {
        this.errorPrefix = errorPrefix;
        this.name = name;
        this.groupCode = groupCode;
    }

    public String errorPrefix() {
        return errorPrefix;
    }

    public String name() {
        return name;
    }

    public short groupCode() {
        return groupCode;
    }

    /**
     * No codes are recorded here, so a repeated code passes, while the host group throws
     * IllegalArgumentException on one.
     */
    public int registerErrorCode(short errorCode) {
        return (groupCode << 16) | (errorCode & 0xFFFF);
    }

    public static String errorMessage(UUID traceId, int code, String message) {
        ErrorGroup group = ErrorGroups.errorGroupByCode(code);
        String prefix = group == null ? "IGN" : group.errorPrefix();
        String groupName = group == null ? "UNKNOWN" : group.name();
        return prefix + "-" + groupName + "-" + (code & 0xFFFF) + " TraceId:" + traceId + (message == null ? "" : " " + message);
    }
}
