// Stand-in for the host platform's lock conflict exception (retriable).
package org.apache.ignite.internal.tx;

import org.apache.ignite.tx.RetriableTransactionException;
import org.apache.ignite.tx.TransactionException;

public class LockException extends TransactionException implements RetriableTransactionException {
    private static final long serialVersionUID = 0L;

    public LockException(Throwable cause) {
        super(cause);
    }
}
