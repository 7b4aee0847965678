/*
 * Checks the RBAC layer with an in-memory role store and a real AuthorizerImpl. The built-in role
 * and user names are refused by the role, privilege and user managers. The authorizer allows held
 * privileges and actions on the caller's own user and refuses the rest, including inside futures
 * run under a security context. Also checks that the default password encoding salts its output
 * and matches passwords exactly.
 */
package org.renvano.internal.rbac;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.ForkJoinPool;
import java.util.function.Supplier;
import org.junit.jupiter.api.Test;
import org.renvano.internal.rbac.authorization.Authorizer;
import org.renvano.internal.rbac.authorization.AuthorizerImpl;
import org.renvano.internal.rbac.password.PasswordEncoder;
import org.renvano.internal.rbac.password.PasswordEncoderRegistry;
import org.renvano.internal.rbac.password.PasswordEncoding;
import org.renvano.internal.rbac.privileges.Action;
import org.renvano.internal.rbac.privileges.Privilege;
import org.renvano.internal.rbac.privileges.PrivilegeManagementImpl;
import org.renvano.internal.rbac.privileges.Selector;
import org.renvano.internal.rbac.privileges.exception.AuthorizationException;
import org.renvano.internal.rbac.roles.Role;
import org.renvano.internal.rbac.roles.RoleManagementImpl;
import org.renvano.internal.rbac.roles.RoleStore;
import org.renvano.internal.rbac.roles.exception.RoleValidationException;
import org.renvano.internal.rbac.users.User;
import org.renvano.internal.rbac.users.UserManagementImpl;
import org.renvano.internal.rbac.users.exception.SystemUserModificationException;
import org.renvano.internal.security.context.RenvaNoSecurity;
import org.renvano.internal.security.context.SecurityContext;

/**
 * Every test shares STORE and AUTHORIZER, which hold no mutable state of their own.
 */
class BuiltInProtectionTest {
    /** Role store whose only role "reader" may select from the tables of schema S. */
    private static final RoleStore STORE = (RoleStore) Proxy.newProxyInstance(RoleStore.class.getClassLoader(),
            new Class<?>[]{RoleStore.class}, (proxy, method, args) -> ((Set<?>) args[0]).contains("reader")
                    ? Set.of(Privilege.builder().action(Action.SELECT_FROM_TABLE).selector("S").build()) : Set.of());

    /**
     * Privileges checked by this authorizer come only from STORE, so the role "reader" is the only
     * role with any grant.
     */
    private static final Authorizer AUTHORIZER = new AuthorizerImpl(STORE);

    /**
     * Runs the call inside RenvaNoSecurity.bypass and expects its future to fail. join wraps the
     * failure in a CompletionException, so the cause is returned for type checks.
     */
    private static Throwable failure(Supplier<CompletableFuture<?>> call) {
        CompletionException e = assertThrows(CompletionException.class, () -> RenvaNoSecurity.bypass(call).join());
        return e.getCause();
    }

    @Test
    void builtInRolesAndUsersCannotBeChanged() {
        var roles = new RoleManagementImpl(STORE, null, AUTHORIZER);
        // Dropping "System" is refused as a role validation error. Creating
        // "RenvaNo-System-Bypass" is refused as a system user modification.
        assertInstanceOf(RoleValidationException.class, failure(() -> roles.dropAsync("System", true)));
        assertInstanceOf(SystemUserModificationException.class,
                failure(() -> roles.createAsync(Role.builder().name("RenvaNo-System-Bypass").build())));

        var privileges = new PrivilegeManagementImpl(null, STORE, AUTHORIZER);
        // Granting to "SYSTEM" is refused as well. The role name is written in a different case
        // from the drop above, and both forms are rejected.
        assertInstanceOf(RoleValidationException.class,
                failure(() -> privileges.grantAsync(Set.of(Privilege.fromAction(Action.READ_ROLE)), Set.of("SYSTEM"))));

        var users = new UserManagementImpl(ForkJoinPool.commonPool(), null, AUTHORIZER);
        // Both creating and dropping the reserved user names fail with
        // SystemUserModificationException.
        assertInstanceOf(SystemUserModificationException.class,
                failure(() -> users.createAsync(User.builder().username("renvano-builtin-user").build())));
        assertInstanceOf(SystemUserModificationException.class, failure(() -> users.dropByUsernameAsync("renvano-system-user")));
    }

    @Test
    void authorizerChecksHeldPrivilegesAndSelfActions() {
        SecurityContext reader = new SecurityContext("alice", Set.of("reader"));
        // The raw selector "s.t" is parsed with the schema upper-cased, as PrivilegeTest shows, so
        // the table falls under reader's grant on schema S.
        AUTHORIZER.authorize(reader, Set.of(Privilege.builder().action(Action.SELECT_FROM_TABLE).selector("s.t").build()));
        // reader holds no READ_USER grant; the call succeeds only as an action on the context's
        // own user, named here in upper case.
        AUTHORIZER.authorize(reader, Set.of(Privilege.builder().action(Action.READ_USER).selector(Selector.user("ALICE")).build()));
        assertThrows(AuthorizationException.class, () -> AUTHORIZER.authorize(reader,
                Set.of(Privilege.builder().action(Action.SELECT_FROM_TABLE).selector("other.t").build())));
        assertThrows(AuthorizationException.class, () -> AUTHORIZER.authorize(reader,
                Set.of(Privilege.builder().action(Action.READ_USER).selector(Selector.user("bob")).build())));
        // Listing roles needs a privilege reader lacks. The refusal comes through the returned
        // future, as the cause of its CompletionException, rather than being thrown directly.
        assertInstanceOf(AuthorizationException.class, assertThrows(CompletionException.class, () -> RenvaNoSecurity.getWith(reader,
                () -> new RoleManagementImpl(STORE, null, AUTHORIZER).findAllAsync()).join()).getCause());
    }

    @Test
    void plainPasswordsAreEncodedWithSaltedPbkdf2() {
        PasswordEncoding encoding = PasswordEncoding.getDefault();
        assertEquals(PasswordEncoding.PBKDF2, encoding);
        // Runnable::run makes the registry run encoding on the calling thread, so join returns
        // without handing work to a pool.
        PasswordEncoder encoder = PasswordEncoderRegistry.createDefaultRegistry(Runnable::run).passwordEncoder(encoding);
        String encoded = encoder.encodeAsync("secret").join();
        // Two encodings of the same password differ, so each one carries its own salt.
        assertNotEquals(encoded, encoder.encodeAsync("secret").join());
        assertFalse(encoded.contains("secret"));
        assertTrue(encoder.matches("secret", encoded));
        // Matching is case-sensitive: "Secret" does not match an encoding of "secret".
        assertFalse(encoder.matches("Secret", encoded));
    }
}
