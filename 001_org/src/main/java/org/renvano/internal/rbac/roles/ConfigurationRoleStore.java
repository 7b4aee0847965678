/*
 * Keeps role definitions in the authorization configuration and serves reads from an in-memory
 * cache fed by that configuration. start() fills the cache once and then registers a listener;
 * each later change to the roles list goes through toRole into the cache. Writes go straight to
 * configuration: putIfNotExists creates a role node, updateIfExists rewrites a role's privilege
 * entries, and removeIfExists deletes a node. Privileges are stored as named entries holding an
 * action name and a selector string, where an empty string stands for no selector.
 */
package org.renvano.internal.rbac.roles;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.ignite.configuration.ConfigurationChangeException;
import org.apache.ignite.configuration.ConfigurationNodeAlreadyExistException;
import org.apache.ignite.configuration.NamedListView;
import org.apache.ignite.configuration.notifications.ConfigurationListener;
import org.apache.ignite.internal.util.ExceptionUtils;
import org.renvano.internal.rbac.configuration.AuthorizationConfiguration;
import org.renvano.internal.rbac.configuration.PrivilegeNameGenerator;
import org.renvano.internal.rbac.configuration.RoleConfiguration;
import org.renvano.internal.rbac.configuration.RoleView;
import org.renvano.internal.rbac.privileges.Action;
import org.renvano.internal.rbac.privileges.Privilege;
import org.renvano.internal.rbac.privileges.Selector;
import org.renvano.internal.rbac.roles.exception.RoleValidationException;
import org.renvano.internal.rbac.store.LowerCaseString;
import org.renvano.internal.rbac.store.OperationResult;
import org.renvano.internal.rbac.store.StoreCache;
import org.jetbrains.annotations.Nullable;

/**
 * Store, responsible for taking updates from configuration and updating in-memory cache asynchronously.
 *
 */
public class ConfigurationRoleStore implements RoleStore {
    /** Authorization configuration. */
    private final AuthorizationConfiguration authorizationConfiguration;

    /** Role configuration changes listener. */
    private final ConfigurationListener<NamedListView<RoleView>> listener = ConfigurationListener.fromNewValueConsumer(this::updateCache);

    /** In-memory cache of roles. */
    private final StoreCache<Role> cache = new StoreCache<>();

    /**
     * Constructor.
     *
     * @param authorizationConfiguration Authorization Configuration.
     */
    public ConfigurationRoleStore(AuthorizationConfiguration authorizationConfiguration) {
        this.authorizationConfiguration = authorizationConfiguration;
    }

    /** Starts a store. */
    public void start() {
        // Loads the current roles before listening, so lookups work before the first change event
        // arrives.
        updateCache(authorizationConfiguration.roles().value());

        authorizationConfiguration.roles().listen(listener);
    }

    /** Stops a store. */
    public void stop() {
        authorizationConfiguration.roles().stopListen(listener);
    }

    private void updateCache(NamedListView<RoleView> rolesView) {
        // Hands the whole roles list to the cache with toRole as the converter from configuration
        // view to Role.
        cache.update(rolesView, ConfigurationRoleStore::toRole);
    }

    /** {@inheritDoc} */
    @Override
    public CompletableFuture<OperationResult> putIfNotExists(LowerCaseString roleName, Role role) {
        // The configuration node is keyed by the key's value, while the role's own name is stored
        // as the display name; each privilege becomes a child entry keyed by the generated
        // privilege name.
        return authorizationConfiguration.roles().change(roles -> roles.create(roleName.value(), roleChange -> {
                    roleChange.changeDisplayName(role.name()).changePrivileges(privileges -> {
                        for (Privilege privilege : role.privileges()) {
                            privileges.create(
                                    PrivilegeNameGenerator.privilegeName(privilege),
                                    privilegeChange -> privilegeChange
                                            .changeAction(privilege.action().name())
                                            .changeOn(fromSelector(privilege.selector()))
                            );
                        }
                    });
                })
        ).handle((unused, throwable) -> {
            if (throwable != null) {
                Throwable unwrap = ExceptionUtils.unwrapCause(throwable);
                // An existing node can surface either wrapped in a ConfigurationChangeException or
                // on its own, and both forms map to ROLE_EXISTS rather than a failed future.
                if (unwrap instanceof ConfigurationChangeException && unwrap.getCause() instanceof ConfigurationNodeAlreadyExistException) {
                    return OperationResult.ROLE_EXISTS;
                } else if (unwrap instanceof ConfigurationNodeAlreadyExistException) {
                    return OperationResult.ROLE_EXISTS;
                } else {
                    // Any other failure is rethrown so the returned future completes
                    // exceptionally.
                    throw new CompletionException(throwable);
                }
            } else {
                return OperationResult.SUCCESS;
            }
        });
    }

    /** {@inheritDoc} */
    @Override
    public CompletableFuture<OperationResult> updateIfExists(LowerCaseString roleName, Function<Role, Role> update) {
        // Existence is checked against configuration, not the cache; a missing role gives a normal
        // ROLE_NOT_FOUND result, not a failure.
        RoleConfiguration roleEntry = (RoleConfiguration) authorizationConfiguration.roles().get(roleName.value());
        if (roleEntry == null) {
            return CompletableFuture.completedFuture(OperationResult.ROLE_NOT_FOUND);
        }

        // The update function receives a Role rebuilt from the stored entry, and only the
        // privileges of its result are written back.
        Role newRole = update.apply(toRole(roleEntry.value()));

        return roleEntry.change(role -> {
            role.changePrivileges(rolePrivilegesViews -> {
                // Starts from every stored key and drops each key the new role keeps, leaving the
                // keys to delete; for example stored {a, b} and new {b, c} update b, create c and
                // delete a.
                List<String> toRemoveKeys = new ArrayList<>(rolePrivilegesViews.namedListKeys());
                for (Privilege privilege : newRole.privileges()) {
                    toRemoveKeys.remove(PrivilegeNameGenerator.privilegeName(privilege));
                    rolePrivilegesViews.createOrUpdate(
                            PrivilegeNameGenerator.privilegeName(privilege), rolePrivilegesChange -> rolePrivilegesChange
                                    .changeAction(privilege.action().name())
                                    .changeOn(fromSelector(privilege.selector()))
                    );
                }
                for (String toRemoveKey : toRemoveKeys) {
                    rolePrivilegesViews.delete(toRemoveKey);
                }
            });
        }).thenApply(unused -> OperationResult.SUCCESS);
    }

    /**
     * Null raw selectors become an empty string, which toRole reads back as no selector.
     */
    private static String fromSelector(Selector selector) {
        String rawString = selector.toRawString();
        return Objects.requireNonNullElse(rawString, "");
    }

    /** {@inheritDoc} */
    @Override
    public CompletableFuture<OperationResult> removeIfExists(LowerCaseString roleName) {
        String roleNameKey = roleName.value();
        // The "system" role is refused before any lookup, with a failed future instead of a result
        // code.
        if ("system".equals(roleNameKey)) {
            return CompletableFuture.failedFuture(new RoleValidationException("Cannot drop the super role system"));
        }

        RoleConfiguration role = (RoleConfiguration) authorizationConfiguration.roles().get(roleNameKey);
        if (role == null) {
            return CompletableFuture.completedFuture(OperationResult.ROLE_NOT_FOUND);
        }

        return authorizationConfiguration.roles()
                .change(roles -> roles.delete(roleNameKey))
                .thenApply(unused -> OperationResult.SUCCESS);
    }

    @Override
    public Collection<Role> getAll() {
        // All read methods serve the cache, so they show configuration as last delivered to the
        // listener.
        return cache.getAll();
    }

    @Override
    public Map<LowerCaseString, Role> getAllWithKeys() {
        return cache.getAllWithKeys();
    }

    @Nullable
    @Override
    public Role get(LowerCaseString key) {
        return cache.get(key);
    }

    @Override
    public List<Role> get(Collection<LowerCaseString> keys) {
        return cache.get(keys);
    }

    /**
     * Retrieves a set of privileges associated with the specified roles.
     *
     * @param roleNames a set of role names for which the privileges are to be retrieved
     * @return a set of privileges associated with the provided roles
     */
    @Override
    public Set<Privilege> getPrivileges(Set<String> roleNames) {
        // Builds a union over the named roles; unknown names are skipped, and an empty input gives
        // an empty set.
        Set<Privilege> privileges = new HashSet<>();
        for (String roleName : roleNames) {
            Role role = get(roleName);
            if (role != null) {
                privileges.addAll(role.privileges());
            }
        }
        return privileges;
    }

    private static Role toRole(RoleView view) {
        Set<Privilege> privileges = view.privileges().stream().map(privilegeView -> {
            Privilege.Builder builder = Privilege.builder()
                    .action(Action.valueOf(privilegeView.action()));
            // A blank "on" value leaves the builder without a selector, matching the empty string
            // written by fromSelector.
            if (!privilegeView.on().isBlank()) {
                builder.selector(privilegeView.on());
            }
            return builder.build();
        }).collect(Collectors.toSet());
        return Role.builder().name(view.name())
                .addPrivileges(privileges).build();
    }
}
