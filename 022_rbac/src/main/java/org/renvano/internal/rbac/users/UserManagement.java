/*
 * Declares user operations keyed by username, each returning a CompletableFuture that completes
 * when the operation does; updateAsync takes the target username separately from the new User.
 */
package org.renvano.internal.rbac.users;

import java.util.Collection;
import java.util.concurrent.CompletableFuture;

/**
 * User management API.
 */
public interface UserManagement {
    CompletableFuture<Void> createAsync(User user);

    CompletableFuture<Void> dropByUsernameAsync(String username);

    CompletableFuture<User> findByUsernameAsync(String username);

    CompletableFuture<Collection<User>> findAllAsync();

    CompletableFuture<Void> updateAsync(String username, User newUser);
}
