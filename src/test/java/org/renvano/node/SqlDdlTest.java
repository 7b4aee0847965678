package org.renvano.node;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import org.apache.ignite.internal.catalog.descriptors.CatalogSchemaDescriptor;
import org.apache.ignite.internal.client.TcpIgniteClient;
import org.apache.ignite.sql.ResultSet;
import org.apache.ignite.sql.SqlRow;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.renvano.internal.rbac.privileges.exception.AuthorizationException;
import org.renvano.internal.security.context.RenvaNoSecurity;
import org.renvano.internal.security.context.SecurityContext;

/** The node's SQL runs expire-column and sequence DDL through the permission-checked handler into the catalog. */
class SqlDdlTest {
    @Test
    void expireColumnAndSequenceNeedTheirPrivileges(@TempDir Path dir) throws Exception {
        NodeStart node = new NodeStart(Files.writeString(dir.resolve("node.conf"), "node { name = n1, workDir = \"" + dir.resolve("work")
                + "\", restPort = -1, clientPort = 0, cloudMetadataHost = \"127.0.0.1:1\" }"));
        node.start();

        try (TcpIgniteClient sql = TcpIgniteClient.embedded()) {
            SecurityContext guest = new SecurityContext("guest", Set.of());
            SecurityContext system = RenvaNoSecurity.systemContext();
            sql.execute("CREATE TABLE DDL_T (ID INT PRIMARY KEY, TS TIMESTAMP WITH LOCAL TIME ZONE)").close();

            assertThrows(AuthorizationException.class, () -> run(sql, guest, "ALTER TABLE DDL_T SET EXPIRE AT TS"));
            assertNull(schema(node, "PUBLIC").table("DDL_T").expireColumn());
            run(sql, system, "ALTER TABLE ddl_t SET EXPIRE AT ts");
            assertEquals("TS", schema(node, "PUBLIC").table("DDL_T").expireColumn());
            run(sql, system, "ALTER TABLE PUBLIC.DDL_T DROP EXPIRE");
            assertNull(schema(node, "PUBLIC").table("DDL_T").expireColumn());

            assertThrows(AuthorizationException.class, () -> run(sql, guest, "CREATE SEQUENCE DDL_S"));
            assertNull(schema(node, "PUBLIC").sequence("DDL_S"));
            run(sql, system, "CREATE SEQUENCE DDL_S INCREMENT BY 2 START WITH 5 CACHE 10;");
            assertEquals(5, schema(node, "PUBLIC").sequence("DDL_S").start());
            String backing = "SEQ_" + schema(node, "PUBLIC").sequence("DDL_S").id();
            try (ResultSet<SqlRow> rs = sql.execute("SELECT COUNT(*) FROM SYSTEM.\"" + backing + "\"")) {
                assertEquals(0L, ((Number) rs.next().value(0)).longValue());
            }

            assertThrows(AuthorizationException.class, () -> run(sql, guest, "DROP SEQUENCE DDL_S"));
            assertNotNull(schema(node, "PUBLIC").sequence("DDL_S"));
            run(sql, system, "DROP SEQUENCE PUBLIC.DDL_S");
            assertNull(schema(node, "PUBLIC").sequence("DDL_S"));
            assertNull(schema(node, "SYSTEM").table(backing));
        } finally {
            node.stop();
        }
    }

    private static void run(TcpIgniteClient sql, SecurityContext ctx, String statement) {
        RenvaNoSecurity.getWith(ctx, () -> sql.execute(statement)).close();
    }

    private static CatalogSchemaDescriptor schema(NodeStart node, String name) {
        return node.catalog.catalog(node.catalog.latestCatalogVersion()).schema(name);
    }
}
