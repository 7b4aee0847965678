/*
 * Maps REST privilege requests onto PrivilegeManagement, converting between the API's string-based
 * Privilege DTOs and the internal Privilege type in both directions. Each endpoint passes its
 * asynchronous management call to secured(...) from SecurityContextAware, using the
 * SecurityService held here. In grant and revoke, a request with exactly one privilege whose
 * action names an ActionAlias goes to the alias overload. Every other request is parsed action by
 * action, and an unrecognised action name raises IllegalPrivilegeException. cleanResources drops
 * the management reference.
 */
package org.renvano.internal.rest.rbac.privileges;

import io.micronaut.http.annotation.Controller;
import io.micronaut.security.utils.SecurityService;

import java.util.Collection;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import org.apache.ignite.internal.rest.ResourceHolder;
import org.apache.ignite.internal.rest.api.rbac.assignmens.PrivilegeAssignment;
import org.apache.ignite.internal.rest.api.rbac.privileges.Privilege;
import org.apache.ignite.internal.rest.api.rbac.privileges.PrivilegesApi;
import org.apache.ignite.internal.rest.api.rbac.privileges.RolePrivileges;
import org.renvano.internal.rbac.privileges.Action;
import org.renvano.internal.rbac.privileges.ActionAlias;
import org.renvano.internal.rbac.privileges.PrivilegeAlias;
import org.renvano.internal.rbac.privileges.PrivilegeManagement;
import org.renvano.internal.rbac.privileges.exception.IllegalPrivilegeException;
import org.renvano.internal.rest.SecurityContextAware;
import org.jetbrains.annotations.Nullable;

/**
 * REST controller implementation to manage privileges.
 */
@Controller("/management/v1/rbac/pg")
public class PrivilegesController implements PrivilegesApi, ResourceHolder, SecurityContextAware {
    /**
     * Not final because cleanResources sets it to null.
     */
    private PrivilegeManagement privilegeManagement;

    private final SecurityService securityService;

    public PrivilegesController(PrivilegeManagement privilegeManagement, SecurityService securityService) {
        this.privilegeManagement = privilegeManagement;
        this.securityService = securityService;
    }

    /**
     * Action.valueOf needs the exact constant name, so any non-matching string is rethrown as
     * IllegalPrivilegeException with the offending text in its message.
     */
    private static Action parseAction(String action) {
        try {
            return Action.valueOf(action);
        } catch (IllegalArgumentException e) {
            throw new IllegalPrivilegeException("Wrong action: " + action);
        }
    }

    /**
     * The DTOs are collected into a list in whatever order the input set iterates.
     */
    private static Collection<Privilege> toDtos(Set<org.renvano.internal.rbac.privileges.Privilege> privileges) {
        return privileges.stream()
                .map(PrivilegesController::toDto)
                .collect(Collectors.toList());
    }

    /**
     * The action is sent as its enum constant name and the selector as its raw string form, which
     * is the form fromDto reads back in.
     */
    private static Privilege toDto(org.renvano.internal.rbac.privileges.Privilege privilege) {
        return new Privilege(privilege.action().name(), privilege.selector().toRawString());
    }

    /**
     * Results are collected into a Set, so DTOs that convert to equal internal privileges end up
     * as one entry. A single bad action aborts the whole conversion.
     */
    private static Set<org.renvano.internal.rbac.privileges.Privilege>
            fromDtos(Set<Privilege> privileges) {
        return privileges.stream()
                .map(privilege -> fromDto(privilege.action(), privilege.on()))
                .collect(Collectors.toSet());
    }

    /**
     * The selector may be null and is handed to the builder unchanged.
     */
    private static org.renvano.internal.rbac.privileges.Privilege fromDto(String action, @Nullable String selector) {
        return org.renvano.internal.rbac.privileges.Privilege.builder()
                .action(parseAction(action))
                .selector(selector)
                .build();
    }

    /**
     * This returns null rather than throwing, so the same lookup can serve both as a test in
     * isAlias and as a parser in aliasFromDto.
     */
    @Nullable
    private static ActionAlias tryParseAlias(String action) {
        try {
            return ActionAlias.valueOf(action);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }


    /**
     * This is reached only after isAlias has succeeded, so the throw guards direct use. The action
     * name is looked up a second time here.
     */
    private static PrivilegeAlias aliasFromDto(Privilege privilege) {
        ActionAlias alias = tryParseAlias(privilege.action());
        if (alias == null) {
            throw new IllegalPrivilegeException("Wrong action: " + privilege.action());
        }

        return PrivilegeAlias.builder()
                .selector(privilege.on())
                .alias(alias)
                .build();
    }

    private static boolean isAlias(String action) {
        return tryParseAlias(action) != null;
    }

    /**
     * The work is wrapped in a lambda so that secured decides whether and how the management call
     * runs.
     */
    @Override
    public CompletableFuture<Iterable<Privilege>> privileges(String roleName) {
        return secured(() -> privilegeManagement.getPrivilegesAsync(roleName)
                .thenApply(PrivilegesController::toDtos));
    }

    @Override
    public CompletableFuture<Void> grant(PrivilegeAssignment privilegeAssignment) {
        // The alias path is taken only for a single privilege. For example, a request with two
        // privileges, one of them using an alias name, goes through fromDtos. There parseAction
        // rejects the alias name unless Action has a constant of the same name.
        if (privilegeAssignment.privileges().size() == 1) {
            Privilege privilege = privilegeAssignment.privileges().stream()
                    .findFirst()
                    .get();
            // aliasFromDto runs inside the lambda, so its conversion happens only when secured
            // invokes the supplier.
            if (isAlias(privilege.action()))
                return secured(() -> privilegeManagement.grantAsync(
                        aliasFromDto(privilege),
                        privilegeAssignment.roleNames()
                ));
        }

        // Non-alias or multi-privilege requests are converted as a set in one call.
        return secured(() -> privilegeManagement.grantAsync(
                fromDtos(privilegeAssignment.privileges()),
                privilegeAssignment.roleNames()
        ));
    }

    @Override
    public CompletableFuture<Void> revoke(PrivilegeAssignment privilegeAssignment) {
        // This follows the same alias rule as grant, applied to revocation.
        if (privilegeAssignment.privileges().size() == 1) {
            Privilege privilege = privilegeAssignment.privileges().stream()
                    .findFirst()
                    .get();
            if (isAlias(privilege.action()))
                return secured(() -> privilegeManagement.revokeAsync(
                        aliasFromDto(privilege),
                        privilegeAssignment.roleNames()
                ));
        }

        return secured(() -> privilegeManagement.revokeAsync(
                fromDtos(privilegeAssignment.privileges()),
                privilegeAssignment.roleNames()
        ));
    }

    @Override
    public CompletableFuture<Iterable<RolePrivileges>> rolesWithPrivileges() {
        // Each role entry becomes one RolePrivileges, pairing the role name with its converted
        // privilege DTOs.
        return secured(() -> privilegeManagement.getRolesWithPrivilegesAsync()
                .thenApply(rolePrivileges -> rolePrivileges.entrySet().stream()
                        .map(entry -> new RolePrivileges(entry.getKey(), toDtos(entry.getValue())))
                        .collect(Collectors.toList())));
    }

    @Override
    public void cleanResources() {
        privilegeManagement = null;
    }

    /**
     * This supplies the security service that secured uses.
     */
    @Override
    public SecurityService securityService() {
        return securityService;
    }
}
