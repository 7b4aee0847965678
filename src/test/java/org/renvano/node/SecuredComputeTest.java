/*
 * Checks that compute jobs and the table views from InternalTablesWrapper apply the caller's
 * privileges. The first test starts a real node, runs ReadJob under two security contexts, and
 * then reads the compute job list over REST. The other tests need no node. They wrap an in-memory
 * table through securedTable with a stub Authorizer, and its Rows view records which operations
 * reach it. Calls meant to run as a given user are made inside RenvaNoSecurity.getWith with that
 * user's SecurityContext.
 */
package org.renvano.node;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse.BodyHandlers;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.Flow;
import org.apache.ignite.cache.CacheStoreFactory;
import org.apache.ignite.compute.ComputeJob;
import org.apache.ignite.compute.JobDescriptor;
import org.apache.ignite.compute.JobExecutionContext;
import org.apache.ignite.compute.JobTarget;
import org.apache.ignite.internal.table.IgniteTablesInternal;
import org.apache.ignite.internal.table.InternalTable;
import org.apache.ignite.internal.table.RecordViewInternal;
import org.apache.ignite.internal.table.TableViewInternal;
import org.apache.ignite.table.ContinuousQueryOptions;
import org.apache.ignite.table.KeyValueView;
import org.apache.ignite.table.RecordView;
import org.apache.ignite.table.TableRowEventBatch;
import org.apache.ignite.table.Tuple;
import org.apache.ignite.tx.Transaction;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.renvano.internal.rbac.authorization.Authorizer;
import org.renvano.internal.rbac.privileges.Action;
import org.renvano.internal.rbac.privileges.exception.AuthorizationException;
import org.renvano.internal.security.context.RenvaNoSecurity;
import org.renvano.internal.security.context.SecurityContext;
import org.renvano.internal.table.InternalTablesWrapper;

/**
 * Compute jobs of the node read tables with the privileges of the user who submitted them; the REST API lists them with their
 * states.
 */
class SecuredComputeTest {
    /** Reads the row of the key from table T. */
    public static class ReadJob implements ComputeJob<Integer, String> {
        @Override
        public CompletableFuture<String> executeAsync(JobExecutionContext context, Integer key) {
            // rows.get(0) assumes the key is present, and the test inserts key 1 with value 'one'
            // before any run; a null transaction is passed to getAll.
            List<Tuple> rows = context.ignite().tables().table("T").recordView().getAll(null, List.of(Tuple.create().set("ID", key)));
            return CompletableFuture.completedFuture(rows.get(0).value("V"));
        }
    }

    /** Looks up a table that does not exist. */
    public static class MissingTableJob implements ComputeJob<Integer, String> {
        @Override
        public CompletableFuture<String> executeAsync(JobExecutionContext context, Integer key) {
            // String.valueOf turns a null table into the text "null", which the test compares
            // against, so a lookup of a missing table is expected to return null rather than
            // throw.
            return CompletableFuture.completedFuture(String.valueOf(context.ignite().tables().table("MISSING")));
        }
    }

    /** Role "reader" may read the schema PUBLIC but has no privilege on its tables' rows. */
    @Test
    void jobReadsTableOnlyWithThePrivilege(@TempDir Path dir) throws Exception {
        // The cluster configuration is written under the work directory before start, and it gives
        // role reader only READ_SCHEMA on PUBLIC.
        Files.createDirectories(dir.resolve("work"));
        Files.writeString(dir.resolve("work/cluster.conf"),
                "ignite.security.authorization.roles.reader.privileges.p1 { action = READ_SCHEMA, on = PUBLIC }");
        NodeStart node = new NodeStart(Files.writeString(dir.resolve("node.conf"), "node { name = n1, workDir = \"" + dir.resolve("work")
                + "\", restPort = -1, clientPort = 0, cloudMetadataHost = \"127.0.0.1:1\" }"));
        node.start();

        // The try/finally makes sure the node is stopped even when an assertion fails part way
        // through.
        try {
            node.api().sql().execute("CREATE TABLE T (ID INT PRIMARY KEY, V VARCHAR)").close();
            node.api().sql().execute("INSERT INTO T VALUES (1, 'one')").close();

            // A user holding role system is expected to read back 'one' for key 1.
            assertEquals("one", run(node, new SecurityContext("admin", Set.of("system"))).join());

            // Bob holds only reader, so the job's future completes exceptionally and join wraps
            // the error in a CompletionException. Its cause must be an AuthorizationException
            // naming the missing SELECT_FROM_TABLE.
            CompletionException e = assertThrows(CompletionException.class, () -> run(node, new SecurityContext("bob", Set.of("reader"))).join());
            assertInstanceOf(AuthorizationException.class, e.getCause());
            assertTrue(e.getCause().getMessage().contains("SELECT_FROM_TABLE"), e.getCause().getMessage());

            HttpClient http = HttpClient.newHttpClient();
            String url = "http://localhost:" + node.restPort() + "/management/v1/compute/jobs";
            String jobs = http.send(HttpRequest.newBuilder(URI.create(url)).build(), BodyHandlers.ofString()).body();
            // After the two runs above, the REST list must be a JSON array of at least two
            // objects. The first object must hold exactly a 36-character id of hex digits and
            // dashes and a status of COMPLETED or FAILED. Both statuses must appear somewhere in
            // the list.
            assertTrue(jobs.matches("\\[\\{\"id\":\"[-0-9a-f]{36}\",\"status\":\"(COMPLETED|FAILED)\"},\\{.*}]")
                    && jobs.contains("COMPLETED") && jobs.contains("FAILED"), jobs);
            // Cuts the first object out of the array, from index 1 just after '[' through the
            // first '}', giving text like {"id":"<uuid>","status":"COMPLETED"}.
            String job = jobs.substring(1, jobs.indexOf('}') + 1);
            // substring(7, 43) skips the seven characters {"id":" and takes the 36-character UUID.
            // The single-job endpoint must return exactly the same object text.
            assertEquals(job, http.send(HttpRequest.newBuilder(URI.create(url + "/" + job.substring(7, 43))).build(),
                    BodyHandlers.ofString()).body());
            // A freshly generated UUID names no job, so the endpoint is expected to answer 404.
            assertEquals(404, http.send(HttpRequest.newBuilder(URI.create(url + "/" + UUID.randomUUID())).build(),
                    BodyHandlers.ofString()).statusCode());

            // A missing table inside a job run as system yields the text "null", not an error.
            assertEquals("null", RenvaNoSecurity.getWith(new SecurityContext("admin", Set.of("system")), () -> node.api().compute()
                    .executeAsync(JobTarget.anyNode(Set.of()), JobDescriptor.builder(MissingTableJob.class).build(), 1, null)).join());
        } finally {
            node.stop();
        }
    }

    /** A user who may select, insert and update but not delete writes rows through updateAll, but deletes none. */
    @Test
    void updateAllDeletesRowsOnlyWithTheDeletePrivilege() {
        Rows rows = new Rows();
        // The Authorizer grants select, insert and update but not delete.
        var view = (RecordViewInternal<Tuple>) securedTable(Set.of(Action.SELECT_FROM_TABLE, Action.INSERT_INTO_TABLE,
                Action.UPDATE_TABLE), rows).recordView();
        List<Tuple> row = List.of(Tuple.create().set("ID", 1));
        BitSet deleted = new BitSet();

        // With no bit set in deleted, the update only writes rows, so it passes the check and
        // reaches Rows.
        view.updateAll(0, row, deleted).join();
        // Setting bit 0 marks row 0 as a delete, so the same call must now be refused. The single
        // entry in calls shows that the refused call never reached Rows.
        deleted.set(0);
        CompletionException e = assertThrows(CompletionException.class, () -> view.updateAll(0, row, deleted).join());
        assertInstanceOf(AuthorizationException.class, e.getCause());
        assertEquals(List.of("updateAll"), rows.calls);
    }

    /** A continuous query started on a thread without a security context runs as the user who got the table. */
    @Test
    void continuousQueryRunsAsTheUserWhoGotTheTable() {
        Rows rows = new Rows();
        List<Throwable> errors = new ArrayList<>();

        // This call is made on the test thread outside any getWith, so the check can only use
        // bob's context from when securedTable got the table; bob holds SELECT_FROM_TABLE.
        securedTable(Set.of(Action.SELECT_FROM_TABLE), rows).recordView().queryContinuously(new Flow.Subscriber<>() {
            @Override
            public void onSubscribe(Flow.Subscription subscription) {
            }

            @Override
            public void onNext(TableRowEventBatch<Tuple> batch) {
            }

            @Override
            public void onError(Throwable throwable) {
                errors.add(throwable);
            }

            @Override
            public void onComplete() {
            }
        }, null);
        // No error reached the subscriber, and the recorded call shows that the query went through
        // to Rows.
        assertEquals(List.of(), errors);
        assertEquals(List.of("queryContinuously"), rows.calls);
    }

    /** The secured table gives no key-value view of a cache store, as the table's own view checks no privileges. */
    @Test
    void securedTableGivesNoUncheckedCacheStoreView() {
        // An empty action set would fail any privilege check. Even so, the expected error is
        // UnsupportedOperationException, not the AssertionFailedError that the inner table's
        // fail() would throw if the call were passed down.
        TableViewInternal table = securedTable(Set.of(), new Rows());

        assertThrows(UnsupportedOperationException.class, () -> table.keyValueView((CacheStoreFactory) null));
    }

    /**
     * Submits ReadJob for key 1 to JobTarget.anyNode with an empty set, inside getWith so that the
     * submission runs as user. Callers join the returned future.
     */
    private static CompletableFuture<String> run(NodeStart node, SecurityContext user) {
        return RenvaNoSecurity.getWith(user, () -> node.api().compute().executeAsync(JobTarget.anyNode(Set.of()),
                JobDescriptor.builder(ReadJob.class).build(), 1, null));
    }

    /** Table T of the rows, got by user "bob", who holds the actions on it, through the secured registry of tables. */
    private static TableViewInternal securedTable(Set<Action> held, Rows rows) {
        // The stub throws for the first requested privilege whose action is not in held, with the
        // user name and p.format() in the message. It returns normally when every requested action
        // is held, so an empty held set refuses any non-empty request.
        Authorizer authorizer = (context, privileges) -> privileges.stream().filter(p -> !held.contains(p.action())).findAny()
                .ifPresent(p -> {
                    throw new AuthorizationException("User " + context.username() + " has no privilege " + p.format());
                });
        // A minimal inner table with id 1 and name T, no InternalTable, and the given Rows as its
        // record view.
        TableViewInternal table = new TableViewInternal() {
            @Override
            public int tableId() {
                return 1;
            }

            @Override
            public String name() {
                return "T";
            }

            @Override
            public InternalTable internalTable() {
                return null;
            }

            @Override
            public RecordView<Tuple> recordView() {
                return rows;
            }

            @Override
            public KeyValueView<Tuple, Tuple> keyValueView(CacheStoreFactory cacheStoreFactory) {
                // fail throws, so any call reaching this method fails the test with this text.
                return fail("the table's own view checks no privileges");
            }
        };
        // The registry returns the same table whatever id it is asked for.
        IgniteTablesInternal tables = new IgniteTablesInternal() {
            @Override
            public TableViewInternal cachedTable(int tableId) {
                return table;
            }
        };
        // cachedTable is called as bob with role user, and the secured view it returns is used
        // after getWith has returned.
        return RenvaNoSecurity.getWith(new SecurityContext("bob", Set.of("user")),
                () -> new InternalTablesWrapper(tables, authorizer).cachedTable(1));
    }

    /** Rows of a table that note which of their operations were reached. */
    private static class Rows implements RecordView<Tuple>, RecordViewInternal<Tuple> {
        /**
         * Holds operation names in the order they were reached, so a test can assert exactly which
         * calls passed the wrapper's checks.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        public CompletableFuture<List<Tuple>> getAllAsync(Transaction tx, Collection<Tuple> keyRecs) {
            throw new UnsupportedOperationException();
        }

        @Override
        public CompletableFuture<Void> updateAll(int partitionId, Collection<Tuple> rows, BitSet deleted) {
            calls.add("updateAll");
            return CompletableFuture.completedFuture(null);
        }

        @Override
        public void queryContinuously(Flow.Subscriber<TableRowEventBatch<Tuple>> subscriber, ContinuousQueryOptions options) {
            calls.add("queryContinuously");
        }
    }
}
