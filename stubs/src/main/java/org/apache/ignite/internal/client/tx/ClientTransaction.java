// Stand-in for the host platform's thin client transaction: one H2 connection out of autocommit.
package org.apache.ignite.internal.client.tx;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.concurrent.CompletableFuture;

import org.apache.ignite.internal.client.TcpIgniteClient;
import org.apache.ignite.lang.ErrorGroups;
import org.apache.ignite.tx.Transaction;
import org.apache.ignite.tx.TransactionException;

/**
 * Runs actions on one JDBC connection until the first commit or rollback, which ends it, hands the
 * connection back to the client and turns later finish calls into no-ops; Ignite's thin client
 * finishes transactions on the server instead.
 */
public class ClientTransaction implements Transaction {
    private final TcpIgniteClient client;

    private final Connection conn;

    private final boolean readOnly;

    private boolean finished;

    public ClientTransaction(TcpIgniteClient client, Connection conn, boolean readOnly) {
        this.client = client;
        this.conn = conn;
        this.readOnly = readOnly;
    }

    /** Runs the action on this transaction's connection, one action at a time. */
    public synchronized <T> T run(TcpIgniteClient.SqlAction<T> action) throws SQLException {
        if (finished) {
            throw new TransactionException(ErrorGroups.Transactions.TX_ERR_GROUP.groupCode() << 16,
                    "Transaction is already finished.", null);
        }

        return action.apply(conn);
    }

    private synchronized void finish(boolean commit) {
        if (finished) {
            return;
        }

        finished = true;

        try {
            if (commit) {
                conn.commit();
            } else {
                conn.rollback();
            }
        } catch (SQLException e) {
            throw TcpIgniteClient.convert(e);
        } finally {
            client.release(conn);
        }
    }

    @Override public void commit() {
        finish(true);
    }

    @Override public CompletableFuture<Void> commitAsync() {
        return TcpIgniteClient.async(() -> {
            commit();
            return null;
        });
    }

    @Override public void rollback() {
        finish(false);
    }

    @Override public CompletableFuture<Void> rollbackAsync() {
        return TcpIgniteClient.async(() -> {
            rollback();
            return null;
        });
    }

    @Override public boolean isReadOnly() {
        return readOnly;
    }
}
