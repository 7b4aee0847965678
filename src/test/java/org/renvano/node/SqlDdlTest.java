/*
 * Runs DDL against a started node in two ways. withThinClient opens a thin client on a free client
 * port and hands the node and the client's SQL to a ClientJob. The privilege test instead uses
 * TcpIgniteClient.embedded and sets a SecurityContext per statement through run. Outcomes are
 * checked against the node's latest catalog through schema, and refusals through assertRefused.
 */
package org.renvano.node;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import org.apache.ignite.client.IgniteClient;
import org.apache.ignite.internal.catalog.descriptors.CatalogSchemaDescriptor;
import org.apache.ignite.internal.client.TcpIgniteClient;
import org.apache.ignite.sql.IgniteSql;
import org.apache.ignite.sql.ResultSet;
import org.apache.ignite.sql.SqlRow;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.renvano.internal.rbac.privileges.exception.AuthorizationException;
import org.renvano.internal.security.context.RenvaNoSecurity;
import org.renvano.internal.security.context.SecurityContext;

/**
 * The node's SQL runs expire-column, sequence, user, role and privilege DDL through the permission-checked handler into the catalog
 * (or RBAC); a thin client's statements reach it through the node.
 */
class SqlDdlTest {
    /** A node serving its SQL on a free client port, and a thin client of it. */
    private interface ClientJob {
        /**
         * A test body that may throw; withThinClient still stops the node in its finally.
         */
        void run(NodeStart node, IgniteSql sql) throws Exception;
    }

    private static void withThinClient(Path dir, ClientJob job) throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        NodeStart node = new NodeStart(Files.writeString(dir.resolve("node.conf"), "node { name = n1, workDir = \"" + dir.resolve("work")
                + "\", restPort = -1, clientPort = " + port + ", cloudMetadataHost = \"127.0.0.1:1\" }"));
        node.start();

        try (IgniteClient client = IgniteClient.builder().addresses("127.0.0.1:" + port).build()) {
            job.run(node, client.sql());
        } finally {
            node.stop();
        }
    }

    /**
     * Any exception type is accepted; only the message substring is checked, so these tests pin
     * the exact text that comes back to the client.
     */
    private static void assertRefused(IgniteSql sql, String statement, String message) {
        Exception e = assertThrows(Exception.class, () -> sql.execute(statement).close());
        assertTrue(e.getMessage().contains(message), e.getMessage());
    }

    @Test
    void thinClientExpireColumnDdlReachesTheHandler(@TempDir Path dir) throws Exception {
        withThinClient(dir, (node, sql) -> {
            sql.execute("CREATE TABLE TC (ID INT PRIMARY KEY, TS TIMESTAMP WITH LOCAL TIME ZONE, N INT)").close();

            // Column N is an INT and is refused. A missing table is reported by its
            // schema-qualified, upper-case name.
            assertRefused(sql, "ALTER TABLE TC SET EXPIRE AT N", "Column 'N' set as expire column should be of type TIMESTAMP");
            assertRefused(sql, "ALTER TABLE NOSUCH SET EXPIRE AT TS", "Table with name 'PUBLIC.NOSUCH' not found");
            sql.execute("ALTER TABLE TC SET EXPIRE AT TS").close();
            // Setting and then dropping the expire column moves the catalog's expireColumn from TS
            // to null.
            assertEquals("TS", schema(node, "PUBLIC").table("TC").expireColumn());
            sql.execute("ALTER TABLE TC DROP EXPIRE").close();
            assertNull(schema(node, "PUBLIC").table("TC").expireColumn());
        });
    }

    @Test
    void thinClientDrawsTheCatalogSequenceUntilDropped(@TempDir Path dir) throws Exception {
        withThinClient(dir, (node, sql) -> {
            sql.execute("CREATE SEQUENCE S1 INCREMENT BY 5 START WITH 10 MAXVALUE 20").close();
            assertEquals(10, schema(node, "PUBLIC").sequence("S1").start());

            // Values start at 10 and step by 5 up to the maximum of 20, giving 10, 15 and 20. The
            // fourth draw would be 25, which is past the maximum and is refused.
            for (long expected : List.of(10L, 15L, 20L)) {
                try (ResultSet<SqlRow> rs = sql.execute("SELECT NEXT VALUE FOR S1")) {
                    assertEquals(expected, rs.next().longValue(0));
                }
            }
            assertRefused(sql, "SELECT NEXT VALUE FOR S1", "run out of numbers");

            // After the drop the catalog no longer holds S1, and further draws fail with not
            // found.
            sql.execute("DROP SEQUENCE S1").close();
            assertNull(schema(node, "PUBLIC").sequence("S1"));
            assertRefused(sql, "SELECT NEXT VALUE FOR S1", "not found");
        });
    }

    @Test
    void thinClientSecurityStatementsGetTheSecurityLicenceRefusal(@TempDir Path dir) throws Exception {
        withThinClient(dir, (node, sql) -> {
            sql.execute("CREATE TABLE TS (ID INT PRIMARY KEY)").close();

            for (String statement : List.of("CREATE USER alice WITH PASSWORD 'x'", "CREATE ROLE r1", "GRANT r1 TO alice",
                    "GRANT SELECT ON TABLE TS TO r1", "REVOKE SELECT ON TABLE TS FROM r1", "REVOKE r1 FROM alice", "DROP ROLE r1",
                    "DROP USER alice")) {
                // Each user, role and grant statement from the thin client is refused by the
                // licence. The count below then shows that no user ALICE was created.
                assertRefused(sql, statement, "SECURITY is not allowed by the license");
            }
            try (ResultSet<SqlRow> rs = sql.execute("SELECT COUNT(*) FROM INFORMATION_SCHEMA.USERS WHERE USER_NAME = 'ALICE'")) {
                assertEquals(0L, rs.next().longValue(0));
            }
        });
    }

    @Test
    void expireColumnAndSequenceNeedTheirPrivileges(@TempDir Path dir) throws Exception {
        NodeStart node = new NodeStart(Files.writeString(dir.resolve("node.conf"), "node { name = n1, workDir = \"" + dir.resolve("work")
                + "\", restPort = -1, clientPort = 0, cloudMetadataHost = \"127.0.0.1:1\" }"));
        node.start();

        try (TcpIgniteClient sql = TcpIgniteClient.embedded()) {
            // Guest holds no roles, while the system context passes the checks. CREATE TABLE runs
            // without any explicit context.
            SecurityContext guest = new SecurityContext("guest", Set.of());
            SecurityContext system = RenvaNoSecurity.systemContext();
            sql.execute("CREATE TABLE DDL_T (ID INT PRIMARY KEY, TS TIMESTAMP WITH LOCAL TIME ZONE)").close();

            // Guest is refused and the catalog is left unchanged. The system context then succeeds
            // with lower-case names, which resolve to DDL_T and TS.
            assertThrows(AuthorizationException.class, () -> run(sql, guest, "ALTER TABLE DDL_T SET EXPIRE AT TS"));
            assertNull(schema(node, "PUBLIC").table("DDL_T").expireColumn());
            run(sql, system, "ALTER TABLE ddl_t SET EXPIRE AT ts");
            assertEquals("TS", schema(node, "PUBLIC").table("DDL_T").expireColumn());
            run(sql, system, "ALTER TABLE PUBLIC.DDL_T DROP EXPIRE");
            assertNull(schema(node, "PUBLIC").table("DDL_T").expireColumn());

            assertThrows(AuthorizationException.class, () -> run(sql, guest, "CREATE SEQUENCE DDL_S"));
            assertNull(schema(node, "PUBLIC").sequence("DDL_S"));
            // A trailing semicolon is accepted. The sequence is backed by a SYSTEM table named
            // SEQ_ followed by its catalog id, and that table holds no rows right after creation.
            run(sql, system, "CREATE SEQUENCE DDL_S INCREMENT BY 2 START WITH 5 CACHE 10;");
            assertEquals(5, schema(node, "PUBLIC").sequence("DDL_S").start());
            String backing = "SEQ_" + schema(node, "PUBLIC").sequence("DDL_S").id();
            try (ResultSet<SqlRow> rs = sql.execute("SELECT COUNT(*) FROM SYSTEM.\"" + backing + "\"")) {
                assertEquals(0L, ((Number) rs.next().value(0)).longValue());
            }

            // Guest cannot drop the sequence. The system context's schema-qualified drop removes
            // both the catalog entry and the SYSTEM backing table.
            assertThrows(AuthorizationException.class, () -> run(sql, guest, "DROP SEQUENCE DDL_S"));
            assertNotNull(schema(node, "PUBLIC").sequence("DDL_S"));
            run(sql, system, "DROP SEQUENCE PUBLIC.DDL_S");
            assertNull(schema(node, "PUBLIC").sequence("DDL_S"));
            assertNull(schema(node, "SYSTEM").table(backing));
        } finally {
            node.stop();
        }
    }

    /**
     * The statement runs as ctx and its result set is closed. An AuthorizationException thrown by
     * execute propagates to the caller's assertThrows.
     */
    private static void run(TcpIgniteClient sql, SecurityContext ctx, String statement) {
        RenvaNoSecurity.getWith(ctx, () -> sql.execute(statement)).close();
    }

    /**
     * Always reads the latest catalog version, so each check sees the DDL committed by the
     * statement before it.
     */
    private static CatalogSchemaDescriptor schema(NodeStart node, String name) {
        return node.catalog.catalog(node.catalog.latestCatalogVersion()).schema(name);
    }
}
