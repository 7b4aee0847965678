package org.renvano.node;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import org.apache.ignite.compute.ComputeJob;
import org.apache.ignite.compute.JobDescriptor;
import org.apache.ignite.compute.JobExecutionContext;
import org.apache.ignite.compute.JobTarget;
import org.apache.ignite.table.Tuple;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.renvano.internal.rbac.privileges.exception.AuthorizationException;
import org.renvano.internal.security.context.RenvaNoSecurity;
import org.renvano.internal.security.context.SecurityContext;

/** Compute jobs of the node read tables with the privileges of the user who submitted them. */
class SecuredComputeTest {
    /** Reads the row of the key from table T. */
    public static class ReadJob implements ComputeJob<Integer, String> {
        @Override
        public CompletableFuture<String> executeAsync(JobExecutionContext context, Integer key) {
            List<Tuple> rows = context.ignite().tables().table("T").recordView().getAll(null, List.of(Tuple.create().set("ID", key)));
            return CompletableFuture.completedFuture(rows.get(0).value("V"));
        }
    }

    /** Role "reader" may read the schema PUBLIC but has no privilege on its tables' rows. */
    @Test
    void jobReadsTableOnlyWithThePrivilege(@TempDir Path dir) throws Exception {
        Files.createDirectories(dir.resolve("work"));
        Files.writeString(dir.resolve("work/cluster.conf"),
                "ignite.security.authorization.roles.reader.privileges.p1 { action = READ_SCHEMA, on = PUBLIC }");
        NodeStart node = new NodeStart(Files.writeString(dir.resolve("node.conf"), "node { name = n1, workDir = \"" + dir.resolve("work")
                + "\", restPort = -1, clientPort = 0, cloudMetadataHost = \"127.0.0.1:1\" }"));
        node.start();

        try {
            node.publicApi.sql().execute("CREATE TABLE T (ID INT PRIMARY KEY, V VARCHAR)").close();
            node.publicApi.sql().execute("INSERT INTO T VALUES (1, 'one')").close();

            assertEquals("one", run(node, new SecurityContext("admin", Set.of("system"))).join());

            CompletionException e = assertThrows(CompletionException.class, () -> run(node, new SecurityContext("bob", Set.of("reader"))).join());
            assertInstanceOf(AuthorizationException.class, e.getCause());
            assertTrue(e.getCause().getMessage().contains("SELECT_FROM_TABLE"), e.getCause().getMessage());
        } finally {
            node.stop();
        }
    }

    private static CompletableFuture<String> run(NodeStart node, SecurityContext user) {
        return RenvaNoSecurity.getWith(user, () -> node.publicApi.compute().executeAsync(JobTarget.anyNode(Set.of()),
                JobDescriptor.builder(ReadJob.class).build(), 1, null));
    }
}
