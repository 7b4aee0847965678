package org.apache.ignite.internal.sql.engine.exec;

import java.util.UUID;

/**
 * Tracker of started or enlisted transactions.
 */
public interface TransactionTracker {
    /**
     * Register transaction stated locally or enlisted.
     *
     * @param txId Transaction id.
     * @param implicit {@code True} if the transaction is implicit, {@code false} if explicit
     * @return {@code True} if the registration succeeded.
     */
    boolean register(UUID txId, boolean implicit);

    /**
     * Unregister transaction.
     *
     * @param txId Transaction id.
     */
    void unregister(UUID txId);
}
