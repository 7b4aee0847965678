// Stand-in for the host platform's SQL exception.
package org.apache.ignite.sql;

import org.apache.ignite.lang.IgniteException;
import java.util.UUID;

public class SqlException extends IgniteException {
    public SqlException(int code, String message) {
        super(code, message);
    }

    public SqlException(int code, Throwable cause) {
        super(code, cause);
    }

    public SqlException(int code, String message, Throwable cause) {
        super(code, message, cause);
    }

    public SqlException(UUID traceId, int code, String message, Throwable cause) {
        super(traceId, code, message, cause);
    }
}
