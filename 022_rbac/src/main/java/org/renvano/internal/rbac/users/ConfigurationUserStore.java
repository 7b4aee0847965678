/*
 * Mirrors the users of the basic authentication provider into a local cache and writes user
 * creation, update and removal back as configuration changes. start fills the cache and then
 * registers a listener that rebuilds it from the configuration after each change; stop removes
 * that listener. Single-user and bulk reads are answered only from the cache, while writes go to
 * configuration and complete as futures mapped to OperationResult values. Each write finds the
 * basic provider again through basicProvider.
 */
package org.renvano.internal.rbac.users;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.function.Function;

import org.apache.ignite.configuration.ConfigurationChangeException;
import org.apache.ignite.configuration.ConfigurationNodeAlreadyExistException;
import org.apache.ignite.configuration.NamedConfigurationTree;
import org.apache.ignite.configuration.NamedListView;
import org.apache.ignite.configuration.notifications.ConfigurationListener;
import org.apache.ignite.internal.security.authentication.basic.BasicAuthenticationProviderConfiguration;
import org.apache.ignite.internal.security.authentication.basic.BasicUserChange;
import org.apache.ignite.internal.security.authentication.basic.BasicUserConfiguration;
import org.apache.ignite.internal.security.authentication.basic.BasicUserView;
import org.apache.ignite.internal.security.authentication.configuration.AuthenticationConfiguration;
import org.apache.ignite.internal.security.authentication.configuration.AuthenticationProviderChange;
import org.apache.ignite.internal.security.authentication.configuration.AuthenticationProviderConfiguration;
import org.apache.ignite.internal.security.authentication.configuration.AuthenticationProviderView;
import org.apache.ignite.internal.security.authentication.configuration.AuthenticationView;
import org.apache.ignite.internal.util.ExceptionUtils;
import org.apache.ignite.lang.IgniteException;
import org.renvano.internal.rbac.password.PasswordEncoding;
import org.renvano.internal.rbac.store.LowerCaseString;
import org.renvano.internal.rbac.store.OperationResult;
import org.renvano.internal.rbac.store.StoreCache;
import org.renvano.lang.RenvanoErrorGroups;
import org.jetbrains.annotations.Nullable;

/** {@code UserStore} that operates on top of the configuration. */
public class ConfigurationUserStore implements UserStore {

    /**
     * Configuration root that is both listened to for changes and scanned by basicProvider for the
     * basic provider and its user list.
     */
    private final AuthenticationConfiguration authenticationConfiguration;

    /**
     * Listens configuration changes and updates the cache.
     */
    private final ConfigurationListener<AuthenticationView> listener = ConfigurationListener.fromConsumer(o -> updateCache());

    /**
     * Cache for users store.
     */
    private final StoreCache<User> cache = new StoreCache<>();

    /**
     * Constructor.
     *
     * @param authenticationConfiguration Authentication configuration.
     */
    public ConfigurationUserStore(AuthenticationConfiguration authenticationConfiguration) {
        this.authenticationConfiguration = authenticationConfiguration;
    }

    /** Starts the component. */
    public void start() {
        // Filling the cache before listening starts lets reads work right away; later the listener
        // rebuilds the cache from the full current view rather than applying single changes.
        updateCache();
        authenticationConfiguration.listen(listener);
    }

    /** Stops the component. */
    public void stop() {
        authenticationConfiguration.stopListen(listener);
    }

    /**
     * Updates the cache according to the current configuration state. The basic users view is {@code null} if the Basic
     * authentication provider is not found.
     */
    private void updateCache() {
        // When no basic provider is configured, basicUsersView yields null and that null is passed
        // straight to the cache update.
        cache.update(basicUsersView(), ConfigurationUserStore::toUser);
    }

    /**
     * Returns basic users view.
     */
    @Nullable
    private NamedListView<BasicUserView> basicUsersView() {
        try {
            return basicProvider().users().value();
        } catch (BasicProviderNotFoundException e) {
            // Turning a missing provider into null keeps updateCache from throwing, both in start
            // and inside the listener.
            return null;
        }
    }

    /** {@inheritDoc} */
    @Override
    public CompletableFuture<OperationResult> updateIfExists(LowerCaseString username, Function<User, User> update) {
        // basicProvider throws BasicProviderNotFoundException directly, not as a failed future,
        // when no basic provider exists; the entry is looked up by the lowercased key.
        BasicUserConfiguration userEntry = basicProvider().users().get(username.value());

        if (userEntry == null) {
            return CompletableFuture.completedFuture(OperationResult.USER_NOT_FOUND);
        }
        // The caller's function runs inside the configuration change on the stored entry; once the
        // change is applied the result is SUCCESS, and a failed change completes the future
        // exceptionally.
        return userEntry.change(users -> updateUser(users, update)).thenApply(unused -> OperationResult.SUCCESS);
    }

    /**
     * Updates a basic user by applying the user changer function.
     *
     * @param userEntry Basic user config view.
     * @param userChanger Function that modifies a {@code User} instance.
     */
    private static void updateUser(BasicUserChange userEntry, Function<User, User> userChanger) {
        // The entry is read into a User, transformed, and written back; since
        // updateUserEntryFromUser skips null fields, a changer that sets a field to null leaves
        // the stored value in place.
        User user = toUser(userEntry);

        user = userChanger.apply(user);

        updateUserEntryFromUser(user, userEntry);
    }

    /** {@inheritDoc} */
    @Override
    public CompletableFuture<OperationResult> putIfNotExists(LowerCaseString username, User user) {
        return basicProvider().users().change(users -> users.create(username.value(), change -> {
            // A missing display name defaults to the given username, so a user "Alice" with no
            // display name is stored under key "alice" with display name "Alice".
            User u = user.displayName() == null ? User.builderFrom(user).displayName(user.username()).build() : user;
            updateUserEntryFromUser(u, change);
        })).handle((unused, throwable) -> {
            if (throwable != null) {
                Throwable unwrap = ExceptionUtils.unwrapCause(throwable);

                // A duplicate key is recognised whether it arrives wrapped in
                // ConfigurationChangeException or unwrapped; both shapes map to USER_EXISTS.
                if (unwrap instanceof ConfigurationChangeException && unwrap.getCause() instanceof ConfigurationNodeAlreadyExistException) {
                    return OperationResult.USER_EXISTS;
                } else if (unwrap instanceof ConfigurationNodeAlreadyExistException) {
                    return OperationResult.USER_EXISTS;
                }

                // Any other failure is rethrown wrapped, so the returned future completes
                // exceptionally instead of yielding a result.
                throw new CompletionException(throwable);
            }
            return OperationResult.SUCCESS;
        });
    }

    /** {@inheritDoc} */
    @Override
    public CompletableFuture<OperationResult> removeIfExists(LowerCaseString username) {
        // Existence is checked against the cache rather than the configuration; an unknown user
        // gives USER_NOT_FOUND without any configuration change.
        User user = get(username);
        if (user == null) {
            return CompletableFuture.completedFuture(OperationResult.USER_NOT_FOUND);
        }
        return basicProvider().users().change(users -> users.delete(username.value())).handle((unused, throwable) -> {
            if (throwable != null) {
                Throwable unwrap = ExceptionUtils.unwrapCause(throwable);

                // A rejected delete is reported as a role-assignment error using the cause's
                // message; failures of any other type are rethrown so the future completes exceptionally.
                if (unwrap instanceof ConfigurationChangeException) {
                    throw new IgniteException(RenvanoErrorGroups.Rbac.USER_ASSIGNMENT_EXISTS_ERR, unwrap.getCause().getMessage());
                }

                throw new CompletionException(throwable);
            }
            return OperationResult.SUCCESS;
        });
    }

    /** {@inheritDoc} */
    @Override
    public Collection<User> getAll() {
        // All reads are served from the cache, so they reflect the configuration as of the last
        // rebuild by the listener.
        return cache.getAll();
    }

    /** {@inheritDoc} */
    @Override
    public Map<LowerCaseString, User> getAllWithKeys() {
        return cache.getAllWithKeys();
    }

    /** {@inheritDoc} */
    @Override
    public @Nullable User get(LowerCaseString key) {
        return cache.get(key);
    }

    /** {@inheritDoc} */
    @Override
    public List<User> get(Collection<LowerCaseString> keys) {
        return cache.get(keys);
    }

    /** Returns {@link User} instance from {@link BasicUserView}. */
    private static User toUser(BasicUserView view) {
        // The stored encoding name is uppercased before valueOf, so "plain" maps to PLAIN, while
        // an unknown name makes valueOf throw IllegalArgumentException; Set.of throws if the roles
        // array holds duplicates or nulls.
        return User.builder()
                .username(view.username())
                .displayName(view.displayName())
                .password(view.password())
                .passwordEncoding(PasswordEncoding.valueOf(view.passwordEncoding().toUpperCase()))
                .addRoles(Set.of(view.roles()))
                .build();
    }

    /** Updates a basic user configuration from the source object. */
    private static void updateUserEntryFromUser(User user, BasicUserChange userEntry) {
        // Only non-null fields are written, so absent values keep what the entry already holds, or
        // its defaults when it is newly created.
        String displayName = user.displayName();
        if (displayName != null) {
            userEntry.changeDisplayName(displayName);
        }

        String password = user.password();
        if (password != null) {
            userEntry.changePassword(password);
        }

        PasswordEncoding passwordEncoding = user.passwordEncoding();
        if (passwordEncoding != null) {
            // The enum name is written uppercased, matching the uppercasing that toUser applies
            // when reading it back.
            userEntry.changePasswordEncoding(passwordEncoding.name().toUpperCase());
        }

        Set<String> roles = user.roles();
        if (roles != null) {
            // The role set becomes an array in the set's iteration order.
            userEntry.changeRoles(roles.toArray(String[]::new));
        }
    }

    /**
     * Returns a basic authentication provider configuration or throws {@code BasicProviderNotFoundException} if it does not exist.
     */
    private BasicAuthenticationProviderConfiguration basicProvider() {
        NamedConfigurationTree<AuthenticationProviderConfiguration, AuthenticationProviderView, AuthenticationProviderChange> providers =
                authenticationConfiguration.providers();

        // Providers are scanned by internal id and the first basic one wins, so any further basic
        // providers are ignored; if there is none, BasicProviderNotFoundException is thrown, and
        // of the callers only basicUsersView catches it.
        return providers.internalIds().stream()
                .map(providers::get)
                .filter(BasicAuthenticationProviderConfiguration.class::isInstance)
                .map(BasicAuthenticationProviderConfiguration.class::cast)
                .findFirst()
                .orElseThrow(BasicProviderNotFoundException::new);
    }
}
