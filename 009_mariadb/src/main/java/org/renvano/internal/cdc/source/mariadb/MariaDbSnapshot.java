/*
 * Takes the initial copy of one table and reports where binlog streaming should resume afterwards.
 * capture briefly takes a global read lock, so the binlog position it reads and the transaction
 * snapshot it opens describe the same state. It releases the lock before reading any rows. Each
 * piece of output goes to the subscriber as a WatermarkedBatch: first an empty marker flagged as
 * snapshot in progress, then row batches with no watermark, then an empty marker holding the
 * streaming boundary. The same boundary is returned to the caller.
 */
package org.renvano.internal.cdc.source.mariadb;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Flow;

import org.apache.ignite.table.TableRowEvent;
import org.apache.ignite.table.TableRowEventType;
import org.apache.ignite.table.Tuple;
import org.renvano.internal.cdc.api.exception.source.CdcSourceStartException;
import org.renvano.internal.cdc.api.source.WatermarkedBatch;
import org.jetbrains.annotations.Nullable;

/** Captures one MariaDB table at a single binlog position. */
final class MariaDbSnapshot {
    private MariaDbSnapshot() {
        // No-op.
    }

    /**
     * Needs a connection it may switch to manual commit, and a positive batchSize. When
     * firstBoundary is given, its position wins over the current one, with the in-progress flag
     * cleared. Otherwise the position read under the lock is used.
     */
    static MariaDbWatermark capture(
            Connection connection,
            String database,
            String table,
            MariaDbRowMapper mapper,
            int batchSize,
            Flow.Subscriber<WatermarkedBatch> subscriber,
            @Nullable MariaDbWatermark firstBoundary
    ) throws SQLException {
        connection.setAutoCommit(false);
        connection.setTransactionIsolation(Connection.TRANSACTION_REPEATABLE_READ);

        // Tracks whether the read lock is still held, so the finally block releases it only if a
        // failure struck between taking it and the normal unlock.
        boolean locked = false;
        try (Statement statement = connection.createStatement()) {
            statement.execute("FLUSH TABLES WITH READ LOCK");
            locked = true;

            MariaDbWatermark boundary;
            // Under the lock, writes are blocked, so the file name and offset in the first two
            // columns match the data the snapshot will see.
            try (ResultSet position = statement.executeQuery("SHOW MASTER STATUS")) {
                if (!position.next()) {
                    throw new CdcSourceStartException("MariaDB binary logging is disabled; SHOW MASTER STATUS returned no position.");
                }
                boundary = new MariaDbWatermark(position.getString(1), position.getLong(2));
            }

            // The consistent snapshot has to start before the unlock; starting it afterwards could
            // capture writes that come after the recorded position.
            statement.execute("START TRANSACTION WITH CONSISTENT SNAPSHOT");
            statement.execute("UNLOCK TABLES");
            locked = false;

            MariaDbWatermark streamBoundary = firstBoundary == null ? boundary : firstBoundary.streaming();
            // This empty batch marks the start of the copy, so a resume from it knows the snapshot
            // did not finish.
            emit(subscriber, List.of(), streamBoundary.snapshotInProgress());

            List<TableRowEvent<Map.Entry<Tuple, Tuple>>> batch = new ArrayList<>(batchSize);
            String sql = "SELECT * FROM `" + quote(database) + "`.`" + quote(table) + "` ORDER BY "
                    + mapper.orderByPrimaryKey();

            // Rows are read in chunks of this size, so a large table is never held in memory at
            // once.
            statement.setFetchSize(batchSize);
            try (ResultSet rows = statement.executeQuery(sql)) {
                while (rows.next()) {
                    Map.Entry<Tuple, Tuple> entry = mapper.map(rows);
                    batch.add(new MariaDbTableRowEvent(TableRowEventType.CREATED, entry, null));

                    // Full batches are sent as soon as they fill. For example, with batchSize 1000
                    // and 2500 rows, two batches of 1000 go out here and the remaining 500 go out
                    // after the loop.
                    if (batch.size() == batchSize) {
                        emit(subscriber, batch, null);
                        batch = new ArrayList<>(batchSize);
                    }
                }
            }

            if (!batch.isEmpty()) {
                emit(subscriber, batch, null);
            }

            // The trailing empty batch carries the streaming boundary only after every row has
            // been sent, so a resume from it skips the copy.
            emit(subscriber, List.of(), streamBoundary);
            connection.commit();
            return streamBoundary;
        } finally {
            if (locked) {
                try (Statement unlock = connection.createStatement()) {
                    unlock.execute("UNLOCK TABLES");
                }
            }
        }
    }

    private static void emit(
            Flow.Subscriber<WatermarkedBatch> subscriber,
            List<TableRowEvent<Map.Entry<Tuple, Tuple>>> rows,
            MariaDbWatermark boundary
    ) {
        subscriber.onNext(new WatermarkedBatch(
                new MariaDbTableRowEventBatch(rows),
                boundary == null ? null : boundary.encode()
        ));
    }

    /**
     * Doubles each backtick so the name stays inside its backtick quotes; for example, a`b becomes
     * a``b.
     */
    private static String quote(String identifier) {
        return identifier.replace("`", "``");
    }
}
