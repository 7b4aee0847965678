package org.renvano.internal.rbac.users;

import java.util.Collection;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.function.Function;

import org.renvano.internal.rbac.authorization.Authorizer;
import org.renvano.internal.rbac.password.PasswordEncoder;
import org.renvano.internal.rbac.password.PasswordEncoderRegistry;
import org.renvano.internal.rbac.password.PasswordEncoding;
import org.renvano.internal.rbac.privileges.Action;
import org.renvano.internal.rbac.privileges.Privilege;
import org.renvano.internal.rbac.privileges.Selector;
import org.renvano.internal.rbac.store.OperationResult;
import org.renvano.internal.rbac.users.exception.SystemUserModificationException;
import org.renvano.internal.rbac.users.exception.UserAlreadyExistsException;
import org.renvano.internal.rbac.users.exception.UserNotFoundException;
import org.renvano.internal.rbac.users.exception.UserUpdateException;

/**
 * Implementation of user management API which delegates call to {@link UserStore}.
 */
public class UserManagementImpl implements UserManagement {
    /** User store. */
    private final UserStore userStore;

    /** Authorizer. */
    private final Authorizer authorizer;

    /** Password encoder registry. */
    private final PasswordEncoderRegistry passwordEncoderRegistry;

    /**
     * Constructor.
     *
     * @param executor A task executor.
     * @param userStore User store.
     * @param authorizer Authorizer.
     */
    public UserManagementImpl(Executor executor, UserStore userStore, Authorizer authorizer) {
        this.userStore = userStore;
        this.authorizer = authorizer;
        // Encoders run on the given executor, so password hashing stays off the caller's thread.
        this.passwordEncoderRegistry = PasswordEncoderRegistry.createDefaultRegistry(executor);
    }

    /** {@inheritDoc} */
    @Override
    public CompletableFuture<Void> createAsync(User user) {
        return authorizer.authorizeThenCompose(Action.CREATE_USER, () -> {
            String username = user.username();

            // The check runs inside the authorized block, so callers without permission get an
            // authorization error rather than this message.
            checkSystemUserModification(username, "System user can not be created.");

            // The password is encoded before storing, so a PLAIN password is never written to the
            // store.
            return encodePlainTextPasswordOfUser(user).thenCompose(userWithEncodedPassword -> userStore.putIfNotExists(
                    username,
                    userWithEncodedPassword
            )).thenAccept(res -> {
                switch (res) {
                    case SUCCESS:
                        return;
                    case USER_EXISTS:
                        throw new UserAlreadyExistsException(username);
                    default:
                        // Any other result means the store broke its contract for this operation.
                        throw new IllegalStateException("Unexpected operation result: " + res);
                }
            });
        });
    }

    /** {@inheritDoc} */
    @Override
    public CompletableFuture<Void> dropByUsernameAsync(String username) {
        return authorizer.authorizeThenCompose(Action.DROP_USER, () -> {
            checkSystemUserModification(username, "System user can not be removed.");

            return userStore.removeIfExists(username).thenAccept(res -> {
                switch (res) {
                    case SUCCESS:
                        return;
                    case USER_NOT_FOUND:
                        throw new UserNotFoundException(username);
                    default:
                        throw new IllegalStateException("Unexpected operation result: " + res);
                }
            });
        });
    }

    /** {@inheritDoc} */
    @Override
    public CompletableFuture<User> findByUsernameAsync(String username) {
        Privilege readUserPrivilege = Privilege.builder()
                .action(Action.READ_USER)
                .selector(Selector.user(username))
                .build();

        return authorizer.authorizeAsync(readUserPrivilege).thenApply(unused -> {
            // Reads come from the store, so a very recent change may not be visible yet.
            User user = userStore.get(username);

            if (user == null) {
                throw new UserNotFoundException(username);
            }

            return user;
        });
    }

    /** {@inheritDoc} */
    @Override
    public CompletableFuture<Collection<User>> findAllAsync() {
        return authorizer.authorizeAsync(Action.READ_USER).thenApply(unused -> userStore.getAll());
    }

    /** {@inheritDoc} */
    @Override
    public CompletableFuture<Void> updateAsync(String username, User newUser) {
        // The name check is case-insensitive, so "Alice" can update "alice", but renaming fails
        // before any authorization is done.
        if (!username.equalsIgnoreCase(newUser.username())) {
            return CompletableFuture.failedFuture(new UserUpdateException("Changing username is not allowed"));
        }

        Privilege editUserPrivilege = Privilege.builder()
                .action(Action.EDIT_USER)
                .selector(Selector.user(username))
                .build();

        return authorizer.authorizeThenCompose(editUserPrivilege, () -> {
            checkSystemUserModification(username, "System user can not be modified.");

            // Encoding happens before updateIfExists, so the stored password and its encoding
            // always change together.
            return encodePlainTextPasswordOfUser(newUser).thenCompose(userWithEncodedPassword -> userStore.updateIfExists(
                    username,
                    modifyUserFunction(userWithEncodedPassword)
            )).thenAccept(res -> {
                switch (res) {
                    case SUCCESS:
                        return;
                    case USER_NOT_FOUND:
                        throw new UserNotFoundException(username);
                    default:
                        throw new IllegalStateException("Unexpected operation result: " + res);
                }
            });
        });
    }

    /**
     * Checks whether the modification is being applied to system user.
     *
     * @param username Username.
     * @param message Exception message in case when a modification is applied to system user.
     * @throws SystemUserModificationException If user is a system user.
     */
    private static void checkSystemUserModification(String username, String message) {
        // Compared case-insensitively, so "RenvaNo-System-User" is refused too.
        boolean systemUserModification = "renvano-system-user".equalsIgnoreCase(username)
                || "renvano-builtin-user".equalsIgnoreCase(username);

        if (systemUserModification) {
            throw new SystemUserModificationException(message);
        }
    }

    /**
     * Creates a function that modifies the user by replacing its {@code username, displayName, password, passwordEncoding} fields with
     * the corresponding fields from the {@code newUser} object.
     *
     * @param newUser An object that contains new values for {@code username, displayName, password, passwordEncoding} fields.
     * @return A function that updates a {@link User} instance.
     */
    private static Function<User, User> modifyUserFunction(User newUser) {
        // Roles are copied from the stored user, so an update here never changes role assignments;
        // null fields in newUser leave stored values unchanged.
        return user -> User.builderFrom(user)
                .username(newUser.username())
                .displayName(newUser.displayName())
                .password(newUser.password())
                .passwordEncoding(newUser.passwordEncoding())
                .build();
    }

    /**
     * In case when a {@link User#passwordEncoding()} is {@link PasswordEncoding#PLAIN} the user's password is encoded using
     * {@link PasswordEncoding#getDefault() default password encoding} and the password encoding is updated accordingly.
     *
     * @param user User.
     * @return A user whose password is encoded with some password encoding.
     */
    private CompletableFuture<User> encodePlainTextPasswordOfUser(User user) {
        // Only PLAIN is re-encoded; any other encoding is assumed to hold an already-encoded
        // password and is stored as given.
        if (user.passwordEncoding() == PasswordEncoding.PLAIN) {
            PasswordEncoding defaultPasswordEncoding = PasswordEncoding.getDefault();
            PasswordEncoder passwordEncoder = passwordEncoderRegistry.passwordEncoder(defaultPasswordEncoding);

            return passwordEncoder.encodeAsync(user.password())
                    .thenApply(encodedPassword ->
                            User.builderFrom(user).passwordEncoding(defaultPasswordEncoding).password(encodedPassword).build()
                    );
        } else {
            return CompletableFuture.completedFuture(user);
        }
    }
}
