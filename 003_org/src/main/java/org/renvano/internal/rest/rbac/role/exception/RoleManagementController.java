/*
 * Serves role management over REST by sending each API call through secured(...) to
 * RoleManagement, converting Role values to RoleDto on the way out and RoleDto to Role on the way
 * in. The RoleManagement reference is the only mutable state, and cleanResources clears it.
 */
package org.renvano.internal.rest.rbac.role.exception;

import io.micronaut.http.annotation.Controller;
import io.micronaut.security.utils.SecurityService;

import java.util.Collection;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import org.apache.ignite.internal.rest.ResourceHolder;
import org.apache.ignite.internal.rest.api.rbac.role.RoleDto;
import org.apache.ignite.internal.rest.api.rbac.role.RoleManagementApi;
import org.renvano.internal.rbac.roles.Role;
import org.renvano.internal.rbac.roles.RoleManagement;
import org.renvano.internal.rest.SecurityContextAware;

@Controller("/management/v1/rbac/roles")
public class RoleManagementController implements RoleManagementApi, ResourceHolder, SecurityContextAware {

    /**
     * This field is not final because cleanResources sets it to null.
     */
    private RoleManagement roleManagement;
    private final SecurityService securityService;

    public RoleManagementController(RoleManagement roleManagement, SecurityService securityService) {
        this.roleManagement = roleManagement;
        this.securityService = securityService;
    }

    /**
     * A null role, such as from a lookup that found nothing, becomes a null DTO instead of an
     * error.
     */
    private static RoleDto toDto(Role role) {
        if (role == null) {
            return null;
        }
        return new RoleDto(role.name());
    }

    /**
     * Null DTOs are filtered out, so the returned list holds only converted roles.
     */
    private static <U> Iterable<RoleDto> toDto(Collection<Role> roles) {
        return roles.stream().map(RoleManagementController::toDto).filter(Objects::nonNull).collect(Collectors.toList());
    }

    /**
     * Only the role name is copied into the built Role.
     */
    private static Role toRole(RoleDto role) {
        return Role.builder()
                .name(role.roleName())
                .build();
    }

    @Override
    public CompletableFuture<Iterable<RoleDto>> roles() {
        return secured(() -> roleManagement.findAllAsync().thenApply(RoleManagementController::toDto));
    }

    @Override
    public CompletableFuture<RoleDto> role(String roleName) {
        // If findByNameAsync completes with null, the future completes with a null RoleDto.
        return secured(() -> roleManagement.findByNameAsync(roleName).thenApply(RoleManagementController::toDto));
    }

    @Override
    public CompletableFuture<Void> create(RoleDto role) {
        return secured(() -> roleManagement.createAsync(toRole(role)));
    }

    @Override
    public CompletableFuture<Void> delete(String roleName, boolean revoke) {
        // The revoke flag is passed unchanged to dropAsync.
        return secured(() -> roleManagement.dropAsync(roleName, revoke));
    }

    @Override
    public void cleanResources() {
        // Nulls the reference; the secured lambdas above dereference it when they run.
        roleManagement = null;
    }

    @Override
    public SecurityService securityService() {
        return securityService;
    }

}
