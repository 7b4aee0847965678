// Stand-in for the host platform's executor of DDL commands: applies catalog commands to the catalog, and user, role and privilege commands through RBAC behind the SECURITY licence check.
package org.apache.ignite.internal.sql.engine.exec.ddl;

import java.util.concurrent.CompletableFuture;
import java.util.function.LongSupplier;
import org.apache.ignite.internal.catalog.CatalogCommand;
import org.apache.ignite.internal.catalog.CatalogManager;
import org.apache.ignite.internal.hlc.ClockService;
import org.apache.ignite.internal.sql.engine.prepare.ddl.AssignRolesCommand;
import org.apache.ignite.internal.sql.engine.prepare.ddl.CreateRoleCommand;
import org.apache.ignite.internal.sql.engine.prepare.ddl.CreateUserCommand;
import org.apache.ignite.internal.sql.engine.prepare.ddl.DropRoleCommand;
import org.apache.ignite.internal.sql.engine.prepare.ddl.DropUserCommand;
import org.apache.ignite.internal.sql.engine.prepare.ddl.PrivilegesCommand;
import org.apache.ignite.internal.sql.engine.prepare.ddl.RevokeRolesCommand;
import org.renvano.internal.license.LicenseFeature;
import org.renvano.internal.license.LicenseFeatureChecker;
import org.renvano.internal.rbac.Rbac;
import org.renvano.internal.rbac.password.PasswordEncoding;
import org.renvano.internal.rbac.roles.Role;
import org.renvano.internal.rbac.users.User;

public class DdlCommandHandler {
    private final CatalogManager catalogManager;

    private final Rbac rbac;

    private final LicenseFeatureChecker licenseFeatureChecker;

    public DdlCommandHandler(CatalogManager catalogManager, Rbac rbac, ClockService clockService,
            LongSupplier partitionIdleSafeTimePropagationPeriodMsSupplier, LicenseFeatureChecker licenseFeatureChecker) {
        this.catalogManager = catalogManager;
        this.rbac = rbac;
        this.licenseFeatureChecker = licenseFeatureChecker;
    }

    /** Applies the command; the result tells whether the catalog changed. */
    public CompletableFuture<Boolean> handle(CatalogCommand cmd) {
        if (cmd instanceof CreateUserCommand || cmd instanceof DropUserCommand || cmd instanceof CreateRoleCommand
                || cmd instanceof DropRoleCommand || cmd instanceof AssignRolesCommand || cmd instanceof RevokeRolesCommand
                || cmd instanceof PrivilegesCommand) {
            try {
                licenseFeatureChecker.checkFeature(LicenseFeature.SECURITY);
            } catch (RuntimeException e) {
                return CompletableFuture.failedFuture(e);
            }
            return security(cmd).thenApply(ignored -> false);
        }

        int before = catalogManager.latestCatalogVersion();

        // Completes as soon as the catalog command has been applied. Ignite's own handler also
        // waits, using the clock service and the partition idle safe time period, until the new
        // catalog version becomes active. This stub takes those two constructor arguments but
        // ignores them.
        return catalogManager.execute(cmd).thenApply(res -> catalogManager.latestCatalogVersion() != before);
    }

    private CompletableFuture<Void> security(CatalogCommand cmd) {
        if (cmd instanceof CreateUserCommand) {
            CreateUserCommand user = (CreateUserCommand) cmd;
            return rbac.userManagement().createAsync(User.builder().username(user.username()).password(user.password())
                    .passwordEncoding(PasswordEncoding.PLAIN).build());
        } else if (cmd instanceof DropUserCommand) {
            return rbac.userManagement().dropByUsernameAsync(((DropUserCommand) cmd).username());
        } else if (cmd instanceof CreateRoleCommand) {
            return rbac.roleManagement().createAsync(Role.builder().name(((CreateRoleCommand) cmd).roleName()).build());
        } else if (cmd instanceof DropRoleCommand) {
            return rbac.roleManagement().dropAsync(((DropRoleCommand) cmd).roleName(), false);
        } else if (cmd instanceof AssignRolesCommand) {
            return rbac.roleAssignmentManagement().assignAsync(((AssignRolesCommand) cmd).roles(), ((AssignRolesCommand) cmd).usernames());
        } else if (cmd instanceof RevokeRolesCommand) {
            return rbac.roleAssignmentManagement().revokeAsync(((RevokeRolesCommand) cmd).roles(), ((RevokeRolesCommand) cmd).usernames());
        }
        PrivilegesCommand privileges = (PrivilegesCommand) cmd;
        return privileges.grant()
                ? rbac.privilegeManagement().grantAsync(privileges.privileges(), privileges.roles())
                : rbac.privilegeManagement().revokeAsync(privileges.privileges(), privileges.roles());
    }
}
