// Stand-in for the host platform's SQL exception.
package org.apache.ignite.sql;

import org.apache.ignite.lang.IgniteException;

public class SqlException extends IgniteException {
    public SqlException(int code, String message) {
        super(code, message);
    }
}
