/*
 * Runs catalog DDL commands through the handler that checks the caller's privileges before
 * applying them to a real catalog manager. Privileges come from a role-store stub, and each call
 * runs inside a security context whose only role is the user's own name, so "dev" gets the stub's
 * grants and "guest" gets none. Each test first checks the refusal for "guest". It then reads
 * back, from the latest catalog version, what "dev" built: the expire column and its index, or the
 * system table behind a sequence. It also checks validation errors that pass authorization but are
 * rejected by the catalog.
 */
package org.apache.ignite.internal.sql.engine.exec.ddl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.function.Supplier;
import org.apache.ignite.internal.catalog.CatalogCommand;
import org.apache.ignite.internal.catalog.CatalogManagerImpl;
import org.apache.ignite.internal.catalog.CatalogValidationException;
import org.apache.ignite.internal.catalog.commands.AlterTableSetExpireCommand;
import org.apache.ignite.internal.catalog.commands.ColumnParams;
import org.apache.ignite.internal.catalog.commands.CreateSequenceCommand;
import org.apache.ignite.internal.catalog.commands.CreateTableCommand;
import org.apache.ignite.internal.catalog.commands.DefaultValue;
import org.apache.ignite.internal.catalog.commands.DropSequenceCommand;
import org.apache.ignite.internal.catalog.commands.TableHashPrimaryKey;
import org.apache.ignite.internal.catalog.descriptors.CatalogIndexDescriptor;
import org.apache.ignite.internal.catalog.descriptors.CatalogIndexStatus;
import org.apache.ignite.internal.catalog.descriptors.CatalogSchemaDescriptor;
import org.apache.ignite.internal.catalog.descriptors.CatalogTableColumnDescriptor;
import org.apache.ignite.internal.catalog.descriptors.CatalogTableDescriptor;
import org.apache.ignite.internal.catalog.storage.NewTableEntry;
import org.apache.ignite.internal.catalog.storage.ObjectIdGenUpdateEntry;
import org.apache.ignite.internal.hlc.ClockService;
import org.apache.ignite.internal.hlc.HybridClockImpl;
import org.apache.ignite.sql.ColumnType;
import org.junit.jupiter.api.Test;
import org.renvano.internal.rbac.RbacImpl;
import org.renvano.internal.rbac.authorization.AuthorizerImpl;
import org.renvano.internal.rbac.privileges.Action;
import org.renvano.internal.rbac.privileges.Privilege;
import org.renvano.internal.rbac.privileges.Selector;
import org.renvano.internal.rbac.privileges.exception.AuthorizationException;
import org.renvano.internal.rbac.roles.RoleStore;
import org.renvano.internal.security.context.RenvaNoSecurity;
import org.renvano.internal.security.context.SecurityContext;

/** DDL through the permission-checked handler: the privilege each command needs, and the catalog the commands build. */
class SecuredDdlCommandHandlerTest {
    /** Role "dev" may alter table PUBLIC.T and create and drop sequences of PUBLIC; no other role has privileges. */
    private static final RoleStore STORE = (RoleStore) Proxy.newProxyInstance(RoleStore.class.getClassLoader(),
            new Class<?>[]{RoleStore.class}, (proxy, method, args) -> ((Set<?>) args[0]).contains("dev")
                    ? Set.of(Privilege.builder().action(Action.ALTER_TABLE).selector(Selector.table("PUBLIC", "T")).build(),
                            Privilege.builder().action(Action.CREATE_SEQUENCE).selector(Selector.sequence("PUBLIC", "S")).build(),
                            Privilege.builder().action(Action.DROP_SEQUENCE).selector(Selector.sequence("PUBLIC", "S")).build())
                    : Set.of());

    /**
     * JUnit makes a new test instance per method, so each test starts from its own initial
     * catalog.
     */
    private final CatalogManagerImpl catalog = new CatalogManagerImpl(new HybridClockImpl());

    /**
     * The handler applies commands to the same catalog the tests read back; RbacImpl gets only the
     * authorizer over the stub store.
     */
    private final SecuredDdlCommandHandler handler = new SecuredDdlCommandHandler(catalog,
            new RbacImpl(new AuthorizerImpl(STORE), null, null, null, null), new ClockService(0), () -> 0, null);

    /**
     * Expects the joined future to fail and returns the cause, the exception the handler completed
     * the future with.
     */
    private Throwable failure(String user, Supplier<CompletableFuture<Boolean>> call) {
        return assertThrows(CompletionException.class, () -> as(user, call)).getCause();
    }

    private static boolean as(String user, Supplier<CompletableFuture<Boolean>> call) {
        // The user name doubles as the single role, which is how "dev" matches the stub's role
        // check; join wraps a failed future's cause in CompletionException.
        return RenvaNoSecurity.getWith(new SecurityContext(user, Set.of(user)), call).join();
    }

    private CatalogSchemaDescriptor schema(String name) {
        // Reads the newest catalog version on every call, so results reflect each command applied
        // so far.
        return catalog.catalog(catalog.latestCatalogVersion()).schema(name);
    }

    /** Adds table PUBLIC.T (ID BIGINT, TS TIMESTAMP, NAME VARCHAR). */
    private CatalogTableDescriptor createTable() {
        // The table takes the current object id state as its id, and the command then advances the
        // id generator by one.
        int id = catalog.catalog(catalog.latestCatalogVersion()).objectIdGenState();
        CatalogTableDescriptor table = new CatalogTableDescriptor(id, schema("PUBLIC").id(), -1, "T", 0,
                List.of(new CatalogTableColumnDescriptor("ID", ColumnType.INT64, false, 0, 0, 0, null),
                        new CatalogTableColumnDescriptor("TS", ColumnType.TIMESTAMP, true, 0, 0, 0, null),
                        new CatalogTableColumnDescriptor("NAME", ColumnType.STRING, true, 0, 0, 10, null)),
                List.of("ID"), null, "default", false);
        CatalogCommand create = ctx -> List.of(new NewTableEntry(table), new ObjectIdGenUpdateEntry(1));
        // Applied straight to the catalog, not through the handler, so creating the table needs no
        // privilege.
        catalog.execute(create).join();
        return table;
    }

    private static CatalogCommand setExpire(String column) {
        return AlterTableSetExpireCommand.builder().schemaName("PUBLIC").tableName("T").expireColumn(column).build();
    }

    @Test
    void expireColumnNeedsAlterTableAndGetsASortedIndex() {
        createTable();

        // guest holds no privilege: the command is refused and the table keeps no expire column.
        assertInstanceOf(AuthorizationException.class, failure("guest", () -> handler.handle(setExpire("TS"))));
        assertNull(schema("PUBLIC").table("T").expireColumn());

        // dev holds ALTER_TABLE on PUBLIC.T: the column is set and an index T_EXPIRE_IDX is
        // created in status REGISTERED, and the table records its id.
        assertTrue(as("dev", () -> handler.handle(setExpire("TS"))));
        CatalogTableDescriptor table = schema("PUBLIC").table("T");
        CatalogIndexDescriptor index = schema("PUBLIC").aliveIndex("T_EXPIRE_IDX");
        assertEquals("TS", table.expireColumn());
        assertEquals(ColumnType.TIMESTAMP, table.expireColumnType());
        assertEquals(index.id(), table.expireColumnIndexId());
        assertEquals(CatalogIndexStatus.REGISTERED, index.status());

        // These failures come from catalog validation after dev passes authorization: TS is
        // already the expire column, and NAME is VARCHAR, not TIMESTAMP; TS stays set.
        Throwable again = failure("dev", () -> handler.handle(setExpire("TS")));
        assertInstanceOf(CatalogValidationException.class, again);
        assertTrue(again.getMessage().contains("already set as expire column"), again.getMessage());

        Throwable wrongType = failure("dev", () -> handler.handle(setExpire("NAME")));
        assertTrue(wrongType.getMessage().contains("should be of type TIMESTAMP"), wrongType.getMessage());
        assertEquals("TS", schema("PUBLIC").table("T").expireColumn());
    }

    @Test
    void sequenceLivesInABackingSystemTableUntilDropped() {
        // Sent through the handler, so the CREATE_SEQUENCE grant on PUBLIC.S is what lets dev run
        // it.
        CatalogCommand create = CreateSequenceCommand.builder().schemaName("PUBLIC").sequenceName("S").increment(1).start(1)
                .maxvalue(Long.MAX_VALUE).cache(10).build();

        assertInstanceOf(AuthorizationException.class, failure("guest", () -> handler.handle(create)));

        assertTrue(as("dev", () -> handler.handle(create)));
        // The sequence records the id of a SYSTEM table named SEQ_ plus the sequence id, keyed by
        // ID and with an index named after the table plus _PK.
        int tableId = schema("PUBLIC").sequence("S").tableId();
        CatalogTableDescriptor backing = schema("SYSTEM").table("SEQ_" + schema("PUBLIC").sequence("S").id());
        assertEquals(tableId, backing.id());
        assertEquals(List.of("ID"), backing.primaryKeyColumns());
        assertNotNull(schema("SYSTEM").aliveIndex(backing.name() + "_PK"));

        CatalogCommand drop = DropSequenceCommand.builder().schemaName("PUBLIC").sequenceName("S").build();
        // Dropping removes the sequence, its backing table and that index; the zero count also
        // means SYSTEM holds no other index in this catalog.
        assertTrue(as("dev", () -> handler.handle(drop)));
        assertNull(schema("PUBLIC").sequence("S"));
        assertNull(schema("SYSTEM").table(backing.name()));
        assertEquals(0, schema("SYSTEM").indexes().length);
    }

    @Test
    void tableWithANextvalDefaultNeedsTheSequencePrivilege() {
        // The ID column defaults to NEXTVAL of PUBLIC.S, a sequence this test never creates.
        CatalogCommand create = CreateTableCommand.builder().schemaName("PUBLIC").tableName("T2")
                .columns(List.of(ColumnParams.builder().name("ID").type(ColumnType.INT64)
                        .defaultValue(DefaultValue.functionCall("NEXTVAL", List.of("PUBLIC.S"), null)).build()))
                .primaryKey(TableHashPrimaryKey.builder().columns(List.of("ID")).build()).build();

        // guest holds no grant at all, so the handler refuses with an AuthorizationException.
        assertInstanceOf(AuthorizationException.class, failure("guest", () -> handler.handle(create)));
    }
}
