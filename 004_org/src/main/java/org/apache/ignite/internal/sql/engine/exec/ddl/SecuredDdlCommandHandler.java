/*
 * Puts a role-based authorization check in front of DDL execution and then hands each command to
 * the base DdlCommandHandler. The overridden handle method sends each incoming catalog command, by
 * its runtime type, to a method for that kind of command. That method builds the Privilege values
 * the command needs and passes them, together with a supplier that calls super.handle, to the
 * Authorizer taken from Rbac. Table, index and sequence privileges are scoped by schema and object
 * name, while zone privileges carry only an action. User, role and privilege-management commands
 * go straight to the base handler, and any other type ends in a failed future.
 */
package org.apache.ignite.internal.sql.engine.exec.ddl;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.LongSupplier;

import org.apache.ignite.internal.catalog.CatalogCommand;
import org.apache.ignite.internal.catalog.CatalogManager;
import org.apache.ignite.internal.catalog.commands.AbstractCreateIndexCommand;
import org.apache.ignite.internal.catalog.commands.AbstractSequenceCommand;
import org.apache.ignite.internal.catalog.commands.AbstractTableCommand;
import org.apache.ignite.internal.catalog.commands.AlterSequenceCommand;
import org.apache.ignite.internal.catalog.commands.AlterTableAddColumnCommand;
import org.apache.ignite.internal.catalog.commands.AlterTableAlterColumnCommand;
import org.apache.ignite.internal.catalog.commands.AlterTableDropColumnCommand;
import org.apache.ignite.internal.catalog.commands.AlterTableDropExpireCommand;
import org.apache.ignite.internal.catalog.commands.AlterTableDropSecondaryStorageProfileCommand;
import org.apache.ignite.internal.catalog.commands.AlterTableSetExpireCommand;
import org.apache.ignite.internal.catalog.commands.AlterZoneCommand;
import org.apache.ignite.internal.catalog.commands.AlterZoneSetDefaultCommand;
import org.apache.ignite.internal.catalog.commands.ColumnParams;
import org.apache.ignite.internal.catalog.commands.CreateSequenceCommand;
import org.apache.ignite.internal.catalog.commands.CreateTableCommand;
import org.apache.ignite.internal.catalog.commands.CreateZoneCommand;
import org.apache.ignite.internal.catalog.commands.DefaultValue;
import org.apache.ignite.internal.catalog.commands.DropIndexCommand;
import org.apache.ignite.internal.catalog.commands.DropSequenceCommand;
import org.apache.ignite.internal.catalog.commands.DropTableCommand;
import org.apache.ignite.internal.catalog.commands.DropZoneCommand;
import org.apache.ignite.internal.catalog.commands.RenameZoneCommand;
import org.apache.ignite.internal.hlc.ClockService;
import org.apache.ignite.internal.sql.engine.prepare.ddl.AssignRolesCommand;
import org.apache.ignite.internal.sql.engine.prepare.ddl.CreateRoleCommand;
import org.apache.ignite.internal.sql.engine.prepare.ddl.CreateUserCommand;
import org.apache.ignite.internal.sql.engine.prepare.ddl.DropRoleCommand;
import org.apache.ignite.internal.sql.engine.prepare.ddl.DropUserCommand;
import org.apache.ignite.internal.sql.engine.prepare.ddl.PrivilegesCommand;
import org.apache.ignite.internal.sql.engine.prepare.ddl.RevokeRolesCommand;
import org.apache.ignite.internal.sql.engine.sql.fun.IgniteSqlOperatorTable;
import org.apache.ignite.lang.ErrorGroups;
import org.apache.ignite.sql.SqlException;
import org.renvano.internal.license.LicenseFeatureChecker;
import org.renvano.internal.rbac.Rbac;
import org.renvano.internal.rbac.authorization.Authorizer;
import org.renvano.internal.rbac.privileges.Action;
import org.renvano.internal.rbac.privileges.Privilege;
import org.renvano.internal.rbac.privileges.Selector;

/**
 * Takes the same constructor arguments as the base handler and adds only the authorization step in
 * front of the catalog work the base class performs.
 */
public class SecuredDdlCommandHandler extends DdlCommandHandler {
    /**
     * Obtained once from the Rbac passed to the constructor and used by every guarded command
     * method in this class.
     */
    private final Authorizer authorizer;

    public SecuredDdlCommandHandler(
            CatalogManager catalogManager,
            Rbac rbac,
            ClockService clockService,
            LongSupplier partitionIdleSafeTimePropagationPeriodMsSupplier,
            LicenseFeatureChecker licenseFeatureChecker
    ) {
        super(catalogManager, rbac, clockService, partitionIdleSafeTimePropagationPeriodMsSupplier, licenseFeatureChecker);
        authorizer = rbac.authorizer();
    }

    /**
     * Dispatch is a chain of instanceof tests in a fixed order, so the first matching branch wins,
     * and a type extending one listed earlier would take the earlier branch.
     * AbstractCreateIndexCommand is tested as a supertype, so every concrete create-index command
     * shares one privilege check.
     */
    @Override
    public CompletableFuture<Boolean> handle(CatalogCommand cmd) {
        if (cmd instanceof CreateTableCommand) {
            return handleCreateTable((CreateTableCommand) cmd);
        } else if (cmd instanceof DropTableCommand) {
            return handleDropTable((DropTableCommand) cmd);
        } else if (cmd instanceof AlterTableAddColumnCommand) {
            return handleAlterAddColumn((AlterTableAddColumnCommand) cmd);
        } else if (cmd instanceof AlterTableDropColumnCommand) {
            return handleAlterDropColumn((AlterTableDropColumnCommand) cmd);
        } else if (cmd instanceof AlterTableSetExpireCommand) {
            return handleAlterTableSetExpire((AlterTableSetExpireCommand) cmd);
        } else if (cmd instanceof AlterTableDropExpireCommand) {
            return handleAlterTableDropExpire((AlterTableDropExpireCommand) cmd);
        } else if (cmd instanceof AlterTableAlterColumnCommand) {
            return handleAlterColumn((AlterTableAlterColumnCommand) cmd);
        } else if (cmd instanceof AbstractCreateIndexCommand) {
            return handleCreateIndex((AbstractCreateIndexCommand) cmd);
        } else if (cmd instanceof DropIndexCommand) {
            return handleDropIndex((DropIndexCommand) cmd);
        } else if (cmd instanceof CreateZoneCommand) {
            return handleCreateZone((CreateZoneCommand) cmd);
        } else if (cmd instanceof RenameZoneCommand) {
            return handleRenameZone((RenameZoneCommand) cmd);
        } else if (cmd instanceof AlterZoneCommand) {
            return handleAlterZone((AlterZoneCommand) cmd);
        } else if (cmd instanceof AlterZoneSetDefaultCommand) {
            return handleAlterZone((AlterZoneSetDefaultCommand) cmd);
        } else if (cmd instanceof DropZoneCommand) {
            return handleDropZone((DropZoneCommand) cmd);
        } else if (cmd instanceof AlterTableDropSecondaryStorageProfileCommand) {
            return handleAlterDropSecondaryStorageProfile((AlterTableDropSecondaryStorageProfileCommand) cmd);
        } else if (cmd instanceof CreateSequenceCommand) {
            return handleCreateSequence((CreateSequenceCommand) cmd);
        } else if (cmd instanceof DropSequenceCommand) {
            return handleDropSequence((DropSequenceCommand) cmd);
        } else if (cmd instanceof AlterSequenceCommand) {
            return handleAlterSequence((AlterSequenceCommand) cmd);
        } else if (cmd instanceof CreateUserCommand) {
            return super.handle(cmd);
        } else if (cmd instanceof DropUserCommand) {
            return super.handle(cmd);
        } else if (cmd instanceof CreateRoleCommand) {
            return super.handle(cmd);
        } else if (cmd instanceof DropRoleCommand) {
            return super.handle(cmd);
        } else if (cmd instanceof AssignRolesCommand) {
            return super.handle(cmd);
        } else if (cmd instanceof RevokeRolesCommand) {
            return super.handle(cmd);
        } else if (cmd instanceof PrivilegesCommand) {
            return super.handle(cmd);
        }

        // A null command fails every instanceof test and lands here, so the message shows
        // cmdName=null and cmd="null" instead of a NullPointerException being thrown. The error is
        // returned inside the future rather than thrown, like the results of the other branches.
        return CompletableFuture.failedFuture(new SqlException(
                ErrorGroups.Sql.STMT_VALIDATION_ERR,
                "Unsupported DDL operation ["
                + "cmdName=" + (cmd == null ? null : cmd.getClass().getSimpleName()) + "; "
                + "cmd=\"" + cmd + "\"" + "]"
        ));
    }

    /**
     * Zone privileges are built from the action alone, with no selector, so the check is not tied
     * to a particular zone name.
     */
    private CompletableFuture<Boolean> handleCreateZone(CreateZoneCommand cmd) {
        return authorizer.authorizeThenCompose(Action.CREATE_DISTRIBUTION_ZONE, () -> super.handle(cmd));
    }

    private CompletableFuture<Boolean> handleRenameZone(RenameZoneCommand cmd) {
        return authorizer.authorizeThenCompose(Action.ALTER_DISTRIBUTION_ZONE, () -> super.handle(cmd));
    }

    /**
     * Renaming and both kinds of zone alteration all require ALTER_DISTRIBUTION_ZONE; there are
     * two handleAlterZone overloads because the dispatcher casts to two distinct command types.
     */
    private CompletableFuture<Boolean> handleAlterZone(AlterZoneCommand cmd) {
        return authorizer.authorizeThenCompose(Action.ALTER_DISTRIBUTION_ZONE, () -> super.handle(cmd));
    }

    private CompletableFuture<Boolean> handleAlterZone(AlterZoneSetDefaultCommand cmd) {
        return authorizer.authorizeThenCompose(Action.ALTER_DISTRIBUTION_ZONE, () -> super.handle(cmd));
    }

    private CompletableFuture<Boolean> handleDropZone(DropZoneCommand cmd) {
        return authorizer.authorizeThenCompose(Action.DROP_DISTRIBUTION_ZONE, () -> super.handle(cmd));
    }

    /**
     * Creating a table needs CREATE_TABLE on the target table plus USE_SEQUENCE for each sequence
     * named in a NEXTVAL column default, all gathered into one set and authorized in a single
     * call. Example: columns id DEFAULT NEXTVAL('S1') and name with a constant default give two
     * privileges, CREATE_TABLE on the schema and table and USE_SEQUENCE on S1.
     */
    private CompletableFuture<Boolean> handleCreateTable(CreateTableCommand cmd) {
        var p = new HashSet<Privilege>();

        p.add(getTablePrivilege(Action.CREATE_TABLE, cmd));
        // Computed before the authorizer is called, so any exception thrown while reading column
        // defaults leaves handle directly instead of arriving through the returned future.
        p.addAll(getFunctionPrivileges(cmd.columns()));

        return authorizer.authorizeThenCompose(p, () -> super.handle(cmd));
    }

    /**
     * Dropping and every ALTER TABLE variant below use the same table-scoped builder and differ
     * only in the action: DROP_TABLE here, and ALTER_TABLE for changes to expiry, columns and the
     * secondary storage profile.
     */
    private CompletableFuture<Boolean> handleDropTable(DropTableCommand cmd) {
        return authorizer.authorizeThenCompose(getTablePrivilege(Action.DROP_TABLE, cmd), () -> super.handle(cmd));
    }

    private CompletableFuture<Boolean> handleAlterTableSetExpire(AlterTableSetExpireCommand cmd) {
        return authorizer.authorizeThenCompose(getTablePrivilege(Action.ALTER_TABLE, cmd), () -> super.handle(cmd));
    }

    private CompletableFuture<Boolean> handleAlterTableDropExpire(AlterTableDropExpireCommand cmd) {
        return authorizer.authorizeThenCompose(getTablePrivilege(Action.ALTER_TABLE, cmd), () -> super.handle(cmd));
    }

    private CompletableFuture<Boolean> handleAlterAddColumn(AlterTableAddColumnCommand cmd) {
        return authorizer.authorizeThenCompose(getTablePrivilege(Action.ALTER_TABLE, cmd), () -> super.handle(cmd));
    }

    private CompletableFuture<Boolean> handleAlterDropColumn(AlterTableDropColumnCommand cmd) {
        return authorizer.authorizeThenCompose(getTablePrivilege(Action.ALTER_TABLE, cmd), () -> super.handle(cmd));
    }

    private CompletableFuture<Boolean> handleAlterColumn(AlterTableAlterColumnCommand cmd) {
        return authorizer.authorizeThenCompose(getTablePrivilege(Action.ALTER_TABLE, cmd), () -> super.handle(cmd));
    }

    /**
     * The selector names the table the index is built on, taken from the command's schema and
     * table names, so CREATE_INDEX is checked against that table rather than against the new index
     * name.
     */
    private CompletableFuture<Boolean> handleCreateIndex(AbstractCreateIndexCommand cmd) {
        Privilege privilege = Privilege.builder()
                .action(Action.CREATE_INDEX)
                .selector(Selector.table(cmd.schemaName(), cmd.tableName()))
                .build();

        return authorizer.authorizeThenCompose(privilege, () -> super.handle(cmd));
    }

    /**
     * The selector here is built with Selector.table from the schema name and the command's index
     * name.
     */
    private CompletableFuture<Boolean> handleDropIndex(DropIndexCommand cmd) {
        Privilege privilege = Privilege.builder()
                .action(Action.DROP_INDEX)
                .selector(Selector.table(cmd.schemaName(), cmd.indexName()))
                .build();

        return authorizer.authorizeThenCompose(privilege, () -> super.handle(cmd));
    }

    private CompletableFuture<Boolean> handleAlterDropSecondaryStorageProfile(AlterTableDropSecondaryStorageProfileCommand cmd) {
        return authorizer.authorizeThenCompose(getTablePrivilege(Action.ALTER_TABLE, cmd), () -> super.handle(cmd));
    }

    /**
     * The create, alter and drop sequence handlers each use getSequencePrivilege, so they differ
     * only in the action checked against the schema and sequence name.
     */
    private CompletableFuture<Boolean> handleCreateSequence(CreateSequenceCommand cmd) {
        return authorizer.authorizeThenCompose(getSequencePrivilege(Action.CREATE_SEQUENCE, cmd), () -> super.handle(cmd));
    }

    private CompletableFuture<Boolean> handleAlterSequence(AlterSequenceCommand cmd) {
        return authorizer.authorizeThenCompose(getSequencePrivilege(Action.ALTER_SEQUENCE, cmd), () -> super.handle(cmd));
    }

    private CompletableFuture<Boolean> handleDropSequence(DropSequenceCommand cmd) {
        return authorizer.authorizeThenCompose(getSequencePrivilege(Action.DROP_SEQUENCE, cmd), () -> super.handle(cmd));
    }

    /**
     * Shared by the drop and alter table handlers and by handleCreateTable; AbstractTableCommand
     * supplies the schema and table names, so every table command gets a selector of the same
     * shape.
     */
    private static Privilege getTablePrivilege(Action action, AbstractTableCommand cmd) {
        return Privilege.builder()
                .action(action)
                .selector(Selector.table(cmd.schemaName(), cmd.tableName()))
                .build();
    }

    /**
     * Same shape as getTablePrivilege but with a sequence selector built from the command's schema
     * and sequence name.
     */
    private static Privilege getSequencePrivilege(Action action, AbstractSequenceCommand cmd) {
        return Privilege.builder()
                .action(action)
                .selector(Selector.sequence(cmd.schemaName(), cmd.sequenceName()))
                .build();
    }

    // Columns whose default is NEXTVAL(...) require USE_SEQUENCE on the referenced sequence.
    private static List<Privilege> getFunctionPrivileges(List<ColumnParams> columns) {
        // Sized to the column count as an upper bound, since each column adds at most one
        // privilege; an empty column list gives an empty result.
        List<Privilege> res = new ArrayList<>(columns.size());

        for (ColumnParams c : columns) {
            // Only defaults defined as function calls are inspected; constant or absent defaults
            // add nothing.
            if (c.defaultValueDefinition() instanceof DefaultValue.FunctionCall) {
                DefaultValue.FunctionCall func = (DefaultValue.FunctionCall) c.defaultValueDefinition();
                // The name comparison ignores case, so nextval and NEXTVAL both match the
                // operator's name; calls to any other function add no privilege.
                if (IgniteSqlOperatorTable.NEXTVAL.getName().equalsIgnoreCase(func.functionName())) {
                    // The first call parameter is taken as the sequence name and cast to String,
                    // so the code expects at least one parameter and a String in the first
                    // position.
                    String name = (String) func.parameters().get(0);
                    // Unlike getSequencePrivilege, this selector is built from the bare sequence
                    // name with no schema.
                    res.add(Privilege.builder()
                            .action(Action.USE_SEQUENCE)
                            .selector(Selector.sequence(name))
                            .build());
                }
            }
        }

        return res;
    }
}
