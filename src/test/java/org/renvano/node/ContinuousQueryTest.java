/*
 * Starts a node, creates tables through an embedded client's SQL and subscribes to them with
 * queryContinuously on a key-value view. Events is a Flow subscriber that queues every event of
 * every batch and keeps the first error, and the tests read from it with a timeout. The first test
 * reads three inserts with their watermarks, cancels, inserts a fourth row and subscribes again
 * from the last watermark. The second test drops the table and waits for the error.
 */
package org.renvano.node;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Flow;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.apache.ignite.internal.client.TcpIgniteClient;
import org.apache.ignite.internal.continuousquery.ContinuousQueryEventWatermark;
import org.apache.ignite.lang.TableNotFoundException;
import org.apache.ignite.table.ContinuousQueryOptions;
import org.apache.ignite.table.ContinuousQueryWatermark;
import org.apache.ignite.table.KeyValueView;
import org.apache.ignite.table.QualifiedName;
import org.apache.ignite.table.TableRowEvent;
import org.apache.ignite.table.TableRowEventBatch;
import org.apache.ignite.table.TableRowEventType;
import org.apache.ignite.table.Tuple;
import org.apache.ignite.tx.Transaction;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A continuous query of a node's table delivers its inserts in order, resumes after the watermark it gave, and ends when the
 * table is dropped.
 */
class ContinuousQueryTest {
    @Test
    void deliversInsertsInOrderAndResumesFromWatermark(@TempDir Path dir) throws Exception {
        NodeStart node = new NodeStart(Files.writeString(dir.resolve("node.conf"), "node { name = n1, workDir = \"" + dir.resolve("work")
                + "\", restPort = -1, clientPort = 0, cloudMetadataHost = \"127.0.0.1:1\" }"));
        node.start();

        try (TcpIgniteClient client = TcpIgniteClient.embedded()) {
            // Runs without a transaction; the result is closed at once.
            client.execute((Transaction) null, "CREATE TABLE PUBLIC.CQ_PERSON (ID INT PRIMARY KEY, NAME VARCHAR)").close();
            KeyValueView<Tuple, Tuple> view = node.api().keyValueView(QualifiedName.parse("PUBLIC.CQ_PERSON"));
            Events first = new Events();
            // No options; this subscription must see the three inserts below.
            view.queryContinuously(first, null);

            for (int i = 1; i <= 3; i++) {
                // Each insert is its own statement with one row.
                client.execute((Transaction) null, "INSERT INTO PUBLIC.CQ_PERSON VALUES (?, ?)", i, "p" + i).close();
            }

            ContinuousQueryWatermark watermark = null;
            for (int i = 1; i <= 3; i++) {
                TableRowEvent<Map.Entry<Tuple, Tuple>> e = first.next();
                assertEquals(TableRowEventType.CREATED, e.type());
                assertEquals(i, (Integer) e.entry().getKey().value("ID"));
                assertEquals("p" + i, e.entry().getValue().value("NAME"));
                // Keeps the watermark of the last event read, that of row 3.
                watermark = e.watermark();
            }
            assertInstanceOf(ContinuousQueryEventWatermark.class, watermark);
            // subscription is set by now, since onSubscribe came before any event.
            first.subscription.cancel();

            // Row 4 is written while no subscription is open.
            client.execute((Transaction) null, "INSERT INTO PUBLIC.CQ_PERSON VALUES (4, 'p4')").close();
            Events resumed = new Events();
            // Resuming from row 3's watermark must deliver row 4 first, not rows 1 to 3 again.
            view.queryContinuously(resumed, ContinuousQueryOptions.builder().watermark(watermark).build());

            assertEquals(4, (Integer) resumed.next().entry().getKey().value("ID"));
            resumed.subscription.cancel();
        } finally {
            node.stop();
        }
    }

    @Test
    void droppedTableEndsQuery(@TempDir Path dir) throws Exception {
        NodeStart node = new NodeStart(Files.writeString(dir.resolve("node.conf"), "node { name = n1, workDir = \"" + dir.resolve("work")
                + "\", restPort = -1, clientPort = 0, cloudMetadataHost = \"127.0.0.1:1\" }"));
        node.start();

        try (TcpIgniteClient client = TcpIgniteClient.embedded()) {
            client.execute((Transaction) null, "CREATE TABLE PUBLIC.CQ_DROPPED (ID INT PRIMARY KEY)").close();
            Events events = new Events();
            node.api().keyValueView(QualifiedName.parse("PUBLIC.CQ_DROPPED")).queryContinuously(events, null);
            // Dropping the table must end the subscription with an error.
            client.execute((Transaction) null, "DROP TABLE PUBLIC.CQ_DROPPED").close();

            // Waits up to 10 seconds for onError and checks that the error is
            // TableNotFoundException.
            assertInstanceOf(TableNotFoundException.class, events.error.get(10, TimeUnit.SECONDS));
        } finally {
            node.stop();
        }
    }

    /** Takes all batches; their events in order. */
    private static class Events implements Flow.Subscriber<TableRowEventBatch<Map.Entry<Tuple, Tuple>>> {
        /**
         * The events of all batches, in arrival order.
         */
        final BlockingQueue<TableRowEvent<Map.Entry<Tuple, Tuple>>> events = new LinkedBlockingQueue<>();

        /**
         * Completed by onError; CompletableFuture keeps only the first value, so later errors are
         * dropped.
         */
        final CompletableFuture<Throwable> error = new CompletableFuture<>();

        /**
         * Set in onSubscribe and used by the tests to cancel.
         */
        Flow.Subscription subscription;

        TableRowEvent<Map.Entry<Tuple, Tuple>> next() throws InterruptedException {
            // Waits up to 10 seconds; null means nothing came, and the test fails.
            TableRowEvent<Map.Entry<Tuple, Tuple>> e = events.poll(10, TimeUnit.SECONDS);
            assertNotNull(e, "no event");
            return e;
        }

        @Override public void onSubscribe(Flow.Subscription subscription) {
            this.subscription = subscription;
            // Unbounded demand, so delivery never waits for more requests.
            subscription.request(Long.MAX_VALUE);
        }

        @Override public void onNext(TableRowEventBatch<Map.Entry<Tuple, Tuple>> batch) {
            // Adds the batch's rows in order, so one batch holding rows 1 and 2 serves two next
            // calls.
            events.addAll(batch.rows());
        }

        @Override public void onError(Throwable throwable) {
            error.complete(throwable);
        }

        /**
         * Completion needs no action; the tests either cancel or wait for an error.
         */
        @Override public void onComplete() {
        }
    }
}
