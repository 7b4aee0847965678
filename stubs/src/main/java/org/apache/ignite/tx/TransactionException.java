// Stand-in for the host platform's transaction exception.
package org.apache.ignite.tx;

import org.apache.ignite.lang.ErrorGroups;
import org.apache.ignite.lang.IgniteException;

public class TransactionException extends IgniteException {
    private static final long serialVersionUID = 0L;

    public TransactionException(int code, String message, Throwable cause) {
        super(code, message, cause);
    }

    public TransactionException(Throwable cause) {
        super(ErrorGroups.Transactions.TX_ERR_GROUP.groupCode() << 16, cause.getMessage(), cause);
    }
}
