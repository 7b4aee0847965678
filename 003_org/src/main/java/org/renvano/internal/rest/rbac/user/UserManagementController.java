/*
 * Lists, reads and updates users through UserManagement, converting between the stored User and
 * the API's UserDto. Every call runs inside secured under the REST user's context. An outgoing DTO
 * always has a null password. An incoming DTO becomes a User whose password, when given, is marked
 * plain so the management can encode it. Listing fetches every user and filters by role in memory.
 */
package org.renvano.internal.rest.rbac.user;

import io.micronaut.http.annotation.Controller;
import io.micronaut.security.utils.SecurityService;
import java.util.Collection;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;
import org.apache.ignite.internal.rest.ResourceHolder;
import org.apache.ignite.internal.rest.api.rbac.user.UserDto;
import org.apache.ignite.internal.rest.api.rbac.user.UserManagementApi;
import org.jetbrains.annotations.Nullable;
import org.renvano.internal.rbac.password.PasswordEncoding;
import org.renvano.internal.rbac.users.User;
import org.renvano.internal.rbac.users.UserManagement;
import org.renvano.internal.rest.SecurityContextAware;

/**
 * REST controller implementation to manage users.
 */
@Controller("/management/v1/rbac/users")
public class UserManagementController implements UserManagementApi, ResourceHolder, SecurityContextAware {
    /**
     * Not final because cleanResources clears it.
     */
    private UserManagement userManagement;

    private final SecurityService securityService;

    public UserManagementController(UserManagement userManagement, SecurityService securityService) {
        this.userManagement = userManagement;
        this.securityService = securityService;
    }

    /** The stored password is not handed out. */
    private static UserDto toDto(User user) {
        return new UserDto(user.username(), user.displayName(), null, user.roles());
    }

    private static Iterable<UserDto> toDtos(Collection<User> users, @Nullable String role) {
        // With no role every user passes. Otherwise && binds before ||, so a user with null roles
        // is dropped and any role that matches ignoring case keeps the user; for example, role
        // "admin" keeps a user whose roles are {"ADMIN"}.
        return users.stream()
                .filter(user -> role == null || user.roles() != null && user.roles().stream().anyMatch(role::equalsIgnoreCase))
                .map(UserManagementController::toDto)
                .collect(Collectors.toList());
    }

    /** A password given here is plain text, to be encoded by the user management. */
    private static User toUser(UserDto user) {
        // Only username, display name and password are copied; the DTO's roles are not. With no
        // password, the encoding is left null as well.
        return User.builder()
                .username(user.username())
                .displayName(user.displayName())
                .password(user.password())
                .passwordEncoding(user.password() == null ? null : PasswordEncoding.PLAIN)
                .build();
    }

    @Override
    public CompletableFuture<Iterable<UserDto>> users(@Nullable String role) {
        // The whole user list is loaded before the role filter is applied.
        return secured(() -> userManagement.findAllAsync().thenApply(users -> toDtos(users, role)));
    }

    @Override
    public CompletableFuture<UserDto> user(String username) {
        return secured(() -> userManagement.findByUsernameAsync(username).thenApply(UserManagementController::toDto));
    }

    @Override
    public CompletableFuture<Void> update(String username, UserDto user) {
        // The path's username is passed separately from the body's username; the body's username
        // still goes into the User.
        return secured(() -> userManagement.updateAsync(username, toUser(user)));
    }

    @Override
    public void cleanResources() {
        userManagement = null;
    }

    @Override
    public SecurityService securityService() {
        return securityService;
    }
}
