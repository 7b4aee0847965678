package org.renvano.internal.dcr.table;

import org.apache.ignite.client.IgniteClient;
import org.apache.ignite.internal.client.TcpIgniteClient;
import org.apache.ignite.internal.schema.SchemaRegistry;
import org.apache.ignite.internal.table.TableImpl;
import org.apache.ignite.internal.table.distributed.SecuredKeyValueView;
import org.apache.ignite.table.IgniteTables;
import org.apache.ignite.table.KeyValueView;
import org.apache.ignite.table.Table;
import org.apache.ignite.table.Tuple;
import org.apache.ignite.tx.Transaction;
import org.apache.ignite.tx.TransactionOptions;
import org.renvano.internal.dcr.exception.ReplicationSchemaSyncException;
import org.renvano.internal.security.context.RenvaNoSecurity;

/** Wrapper for local table, remote table, and local and remote transactions. */
public class TableManager {
    private final String nodeName;

    private final String tableName;

    private final IgniteClient client;
    private final IgniteTables tables;

    /**
     * Constructor.
     *
     * @param nodeName Node name.
     * @param tableName Table name.
     * @param client Client.
     * @param tables Tables.
     */
    public TableManager(
            String nodeName,
            String tableName,
            IgniteClient client,
            IgniteTables tables
    ) {
        this.nodeName = nodeName;

        this.tableName = tableName;

        this.client = client;
        this.tables = tables;
    }

    /**
     * Returns local table.
     *
     * @return Local table.
     */
    public KeyValueView<Tuple, Tuple> localTable() {
        // The table is looked up on every call. A missing table raises a schema-sync exception
        // that names the target side.
        Table table = tables.table(tableName);

        if (table == null) {
            throw new ReplicationSchemaSyncException("Table " + tableName + " doesn't exist on target side.", nodeName, tableName);
        }

        // Writes through this view run under the system security context.
        return new SecuredKeyValueView<>(table.keyValueView(), RenvaNoSecurity.systemContext());
    }

    /** Returns local table schema registry. */
    public SchemaRegistry localSchema() {
        // Throws IllegalStateException with no message when the table is missing or is not a
        // TableImpl.
        Table table = tables.table(tableName);
        if (table instanceof TableImpl) {
            TableImpl internalTable = (TableImpl) table;

            return internalTable.schemaView();
        }

        throw new IllegalStateException();
    }

    /**
     * Returns remote table.
     *
     * @return Remote table.
     */
    public KeyValueView<Tuple, Tuple> remoteTable() {
        // Looked up on the source cluster through the client on every call. A missing table is
        // reported as missing on the source side.
        Table table = client.tables().table(tableName);

        if (table == null) {
            throw new ReplicationSchemaSyncException("Table " + tableName + " doesn't exist on source side.", nodeName, tableName);
        }

        return table.keyValueView();
    }

    /**
     * Returns local transaction.
     *
     * @return Local transaction.
     */
    public Transaction startLocalTransaction(boolean readOnly) {
        throw new UnsupportedOperationException("Not implemented yet.");
    }

    /** Returns remote transaction. */
    public Transaction startRemoteTransaction(TransactionOptions transactionOptions) {
        // The transaction is begun on the source cluster, not locally.
        return client.transactions().begin(transactionOptions);
    }

    /**
     * Returns table name.
     *
     * @return Table name.
     */
    public String tableName() {
        return tableName;
    }

    /**
     * Returns client.
     *
     * @return Client.
     */
    public IgniteClient client() {
        return client;
    }

    /**
     * Returns observable timestamp.
     *
     * @return Observable timestamp.
     */
    public long observableTimestamp() {
        // Assumes the client is a TcpIgniteClient; any other client type throws
        // ClassCastException.
        return ((TcpIgniteClient) client).observableTimestamp();
    }
}
