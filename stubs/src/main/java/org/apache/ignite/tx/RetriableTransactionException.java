// Stand-in for the host platform's marker of transaction errors worth a retry.
package org.apache.ignite.tx;

public interface RetriableTransactionException {
}
