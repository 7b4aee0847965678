package org.renvano.internal.cdc.source.mariadb;

import com.github.shyiko.mysql.binlog.event.DeleteRowsEventData;
import com.github.shyiko.mysql.binlog.event.Event;
import com.github.shyiko.mysql.binlog.event.EventData;
import com.github.shyiko.mysql.binlog.event.EventHeaderV4;
import com.github.shyiko.mysql.binlog.event.QueryEventData;
import com.github.shyiko.mysql.binlog.event.RotateEventData;
import com.github.shyiko.mysql.binlog.event.TableMapEventData;
import com.github.shyiko.mysql.binlog.event.UpdateRowsEventData;
import com.github.shyiko.mysql.binlog.event.WriteRowsEventData;
import com.github.shyiko.mysql.binlog.event.XidEventData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Flow;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.ignite.table.TableRowEvent;
import org.apache.ignite.table.TableRowEventType;
import org.apache.ignite.table.Tuple;
import org.renvano.internal.cdc.api.exception.source.CdcSourceException;
import org.renvano.internal.cdc.api.source.WatermarkedBatch;

/**
 * Groups ROW binlog events into one replicated table's complete MariaDB transactions.
 *
 * <p>ROW events belong to the transaction until the next XID event or COMMIT statement. A ROLLBACK clears
 * the pending rows instead of forwarding them. Statement-based writes cannot be mapped to rows, so the
 * processor fails on them instead; every writing session has to use `binlog_format=ROW`.</p>
 *
 * <p>Each delivered batch is tagged with the binlog file and the position after the event that committed
 * the transaction.</p>
 */
final class MariaDbEventProcessor {
    /** Statement verbs that can write rows in a statement-format binlog. */
    private static final Pattern STATEMENT_DML = Pattern.compile(
        "^(?:INSERT|REPLACE|UPDATE|DELETE|LOAD\\s+(?:DATA|XML)|SELECT|DO|WITH)\\b", Pattern.CASE_INSENSITIVE);

    /** A leading non-executable comment consumed before checking the real statement verb. */
    private static final Pattern LEADING_COMMENT = Pattern.compile(
        "^\\s*(?:/\\*(?![!]|M!).*?\\*/|--(?=\\s)[^\\r\\n]*(?:\\r?\\n|$)|#[^\\r\\n]*(?:\\r?\\n|$))", Pattern.DOTALL);

    /** A leading executable comment opener consumed before checking the statement verb. */
    private static final Pattern LEADING_EXECUTABLE_COMMENT = Pattern.compile(
        "^\\s*/\\*(?:!|M!)\\d*\\s*", Pattern.CASE_INSENSITIVE);

    /** A MariaDB SET STATEMENT prefix consumed before checking the statement it wraps. */
    private static final Pattern SET_STATEMENT_PREFIX = Pattern.compile(
        "^SET\\s+STATEMENT\\s+.+?\\s+FOR(?=\\s|/\\*+)", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);

    private final String database;
    private final String table;
    private final MariaDbRowMapper mapper;
    private final int maxTransactionRows;
    private final Flow.Subscriber<WatermarkedBatch> subscriber;
    /**
     * Rows of the open transaction. They are delivered only on XID or COMMIT and dropped on
     * ROLLBACK.
     */
    private final List<TableRowEvent<Map.Entry<Tuple, Tuple>>> transaction = new ArrayList<>();
    /**
     * Table ids that currently map to the replicated table. Row events with any other id are
     * ignored.
     */
    private final Set<Long> tableIds = new HashSet<>();
    private String binlogFile;
    private long nextPosition;
    private MariaDbWatermark committedPosition;

    /** Returns the position of the last delivered transaction, or the start position if none was delivered. */
    MariaDbWatermark committedPosition() {
        return committedPosition;
    }

    MariaDbEventProcessor(
            String database,
            String table,
            MariaDbRowMapper mapper,
            int maxTransactionRows,
            MariaDbWatermark start,
            Flow.Subscriber<WatermarkedBatch> subscriber
    ) {
        this.database = database;
        this.table = table;
        this.mapper = mapper;
        this.maxTransactionRows = maxTransactionRows;
        this.binlogFile = start.file;
        this.nextPosition = start.position;
        this.committedPosition = start;
        this.subscriber = subscriber;
    }

    /** Handles one parsed binlog event. */
    void accept(Event event) {
        // The header position is taken first so that a rotate event can override it. A zero next
        // position keeps the previous value.
        if (event.getHeader() instanceof EventHeaderV4) {
            long after = ((EventHeaderV4)event.getHeader()).getNextPosition();
            if (after > 0)
                nextPosition = after;
        }

        EventData data = event.getData();
        if (data instanceof RotateEventData) {
            RotateEventData rotate = (RotateEventData)data;
            binlogFile = rotate.getBinlogFilename();
            nextPosition = rotate.getBinlogPosition();
            // Ids from the previous file are dropped. Rows are accepted again only after a new
            // table-map event.
            tableIds.clear();
        }
        else if (data instanceof TableMapEventData)
            mapTable((TableMapEventData)data);
        else if (data instanceof WriteRowsEventData)
            write((WriteRowsEventData)data);
        else if (data instanceof UpdateRowsEventData)
            update((UpdateRowsEventData)data);
        else if (data instanceof DeleteRowsEventData)
            delete((DeleteRowsEventData)data);
        else if (data instanceof XidEventData)
            commit();
        else if (data instanceof QueryEventData)
            query((QueryEventData)data);
    }

    /** Records the table id used by following ROW events from this table. */
    private void mapTable(TableMapEventData data) {
        // An id that is now mapped to a different table is removed, so its rows stop being
        // collected.
        if (database.equalsIgnoreCase(data.getDatabase()) && table.equalsIgnoreCase(data.getTable()))
            tableIds.add(data.getTableId());
        else
            tableIds.remove(data.getTableId());
    }

    /** Adds inserted rows to the current transaction. */
    private void write(WriteRowsEventData data) {
        if (!tableIds.contains(data.getTableId()))
            return;

        for (Serializable[] row : data.getRows())
            add(new MariaDbTableRowEvent(TableRowEventType.CREATED, mapper.map(row), null));
    }

    /**
     * Adds an update.
     *
     * <p>A primary-key change becomes a removal followed by an insert. Both stay pending until the
     * transaction commits.</p>
     */
    private void update(UpdateRowsEventData data) {
        if (!tableIds.contains(data.getTableId()))
            return;

        for (Map.Entry<Serializable[], Serializable[]> row : data.getRows()) {
            Map.Entry<Tuple, Tuple> before = mapper.map(row.getKey());
            Map.Entry<Tuple, Tuple> after = mapper.map(row.getValue());

            // If the key is unchanged, the row is one UPDATED event. Otherwise it becomes REMOVED
            // then CREATED, which takes two slots of the row limit.
            if (before.getKey().equals(after.getKey()))
                add(new MariaDbTableRowEvent(TableRowEventType.UPDATED, after, before));
            else {
                add(new MariaDbTableRowEvent(TableRowEventType.REMOVED, null, before));
                add(new MariaDbTableRowEvent(TableRowEventType.CREATED, after, null));
            }
        }
    }

    /** Adds removed rows to the current transaction. */
    private void delete(DeleteRowsEventData data) {
        if (!tableIds.contains(data.getTableId()))
            return;

        for (Serializable[] row : data.getRows())
            add(new MariaDbTableRowEvent(TableRowEventType.REMOVED, null, mapper.map(row)));
    }

    /** Handles transaction-control statements and rejects statement-format writes. */
    private void query(QueryEventData data) {
        // Only the exact words COMMIT and ROLLBACK, after trimming and in any case, control the
        // transaction.
        String sql = data.getSql().trim().toUpperCase(java.util.Locale.ROOT);
        if ("COMMIT".equals(sql))
            commit();
        else if ("ROLLBACK".equals(sql))
            transaction.clear();
        else if (isStatementDml(data.getSql())) {
            // The reported position is the one after this event. Pending rows are not delivered.
            throw new CdcSourceException("MariaDB binlog " + binlogFile
                + " has a statement-format write ending at position " + nextPosition
                + ", so changes to `" + database + "`.`" + table
                + "` may be missing. Make every writing session use binlog_format=ROW,"
                + " then recreate the replication: resuming would read this event again.");
        }
    }

    /** Returns {@code true} if the statement can change rows through MariaDB statement-based replication. */
    private static boolean isStatementDml(String statement) {
        // For "SET STATEMENT x=1 FOR UPDATE t ...", the prefix is removed and the check sees
        // "UPDATE t ...". Comments after the prefix are skipped again.
        String s = skipLeadingComments(statement);
        Matcher setStatement = SET_STATEMENT_PREFIX.matcher(s);
        if (setStatement.lookingAt())
            s = skipLeadingComments(s.substring(setStatement.end()));

        // lookingAt matches only at the start, so a verb that appears later in the text is
        // ignored.
        return STATEMENT_DML.matcher(s).lookingAt();
    }

    /** Skips leading comments without treating later comments as SQL text. */
    private static String skipLeadingComments(String statement) {
        String s = statement;
        for (Matcher comment = LEADING_COMMENT.matcher(s); comment.find(); comment = LEADING_COMMENT.matcher(s))
            s = s.substring(comment.end());

        Matcher execution = LEADING_EXECUTABLE_COMMENT.matcher(s);
        if (execution.find())
            s = s.substring(execution.end());

        return s.trim();
    }

    /** Adds one event to the pending transaction. */
    private void add(TableRowEvent<Map.Entry<Tuple, Tuple>> event) {
        // The check runs before the add, so a transaction can hold at most maxTransactionRows
        // events. With 100, the 101st event throws.
        if (transaction.size() == maxTransactionRows) {
            throw new CdcSourceException("MariaDB transaction for `" + database + "`.`" + table
                + "` exceeds batchSize=" + maxTransactionRows
                + "; increase batchSize before retrying.");
        }

        transaction.add(event);
    }

    /** Publishes the current complete transaction. */
    private void commit() {
        // A transaction without rows for this table delivers nothing and does not move
        // committedPosition.
        if (!transaction.isEmpty()) {
            // The position after the committing event, so resuming starts past this transaction.
            MariaDbWatermark deliveredPosition = new MariaDbWatermark(binlogFile, nextPosition);
            subscriber.onNext(new WatermarkedBatch(
                new MariaDbTableRowEventBatch(List.copyOf(transaction)),
                deliveredPosition.encode()));
            // Advanced only after onNext returns. If the subscriber throws, both the position and
            // the pending rows stay as they were.
            committedPosition = deliveredPosition;
            transaction.clear();
        }
    }
}
